package shag.dialog;

/**
 * The command behind a custom dialog button. It runs when the button is
 * pressed, and the dialog closes only if it reports success.
 */
public abstract class ActionCommand
{
    public ActionCommand(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    /** Does the command's work. */
    public abstract void run();

    /** Returns true if the last run succeeded. */
    public abstract boolean isSuccessful();

    /** Sets the dialog action that runs this command. */
    public void setAction(ModalDialogAction action)
    {
        _action = action;
    }

    private String _name;
    private ModalDialogAction _action;
}
