package shag.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action behind a {@link ModalDialog} button. It runs its command, if
 * any, and unless the command fails it records its id and closes the dialog.
 */
public class ModalDialogAction extends AbstractAction
{
    public ModalDialogAction(String name, ModalDialog dialog, int id)
    {
        super(name);
        _dialog = dialog;
        _id = id;
    }

    public ModalDialogAction(ActionCommand command, ModalDialog dialog, int id)
    {
        this(command.getName(), dialog, id);
        _command = command;
    }

    public String getName()
    {
        return (String)getValue(NAME);
    }

    public void actionPerformed(ActionEvent aevt)
    {
        if (_command != null)
        {
            _command.run();
            if (!_command.isSuccessful())
            {
                return;
            }
        }
        _dialog.setActionID(_id);
        _dialog.dispose();
    }

    private ModalDialog _dialog;
    private int _id;
    private ActionCommand _command;
}
