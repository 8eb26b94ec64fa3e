package shag.cmd;

/**
 * The application's command handler, handed out by
 * {@link shag.App#getCommander()}.
 */
public class Commander
{
    public Commander()
    {
    }
}
