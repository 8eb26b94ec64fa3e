package shag.dialog;

import javax.swing.JComponent;

/**
 * Describes a custom dialog for {@link ModalDialog#showCustomDialog(ModalDialogSpec)}.
 */
public interface ModalDialogSpec
{
    public String getDialogTitle();
    public ActionCommand[] getDialogCommands();
    public JComponent getDialogComponent();
}
