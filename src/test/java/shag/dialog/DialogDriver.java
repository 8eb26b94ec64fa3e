package shag.dialog;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;

/**
 * Drives modal dialogs from the test thread: opens them on the event thread,
 * waits for the top one and presses its buttons.
 */
public abstract class DialogDriver
{
    public static <T> FutureTask<T> open(Callable<T> c)
    {
        FutureTask<T> f = new FutureTask<T>(c);
        SwingUtilities.invokeLater(f);
        return f;
    }

    public static FutureTask<Object> open(Runnable r)
    {
        return open(Executors.callable(r));
    }

    /** Waits, until the test's timeout, for a showing top dialog other than below. */
    public static ModalDialog top(ModalDialog below) throws InterruptedException
    {
        for (ModalDialog d; ; Thread.sleep(20))
        {
            d = ModalDialog.getTopDialog();
            if (d != null && d != below && d.isShowing()) return d;
        }
    }

    public static <T> T find(Container c, Class<T> k, Predicate<T> p)
    {
        for (Component x : c.getComponents())
        {
            if (k.isInstance(x) && p.test(k.cast(x))) return k.cast(x);
            T t = (x instanceof Container) ? find((Container)x, k, p) : null;
            if (t != null) return t;
        }
        return null;
    }

    public static void press(ModalDialog d, String text) throws Exception
    {
        JButton b = find(d, JButton.class, x -> text.equals(x.getText()));
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Presses a button of the top dialog and returns what the dialog's call returned. */
    public static <T> T answer(FutureTask<T> f, String text) throws Exception
    {
        press(top(null), text);
        return f.get();
    }

    @After
    public void closeDialogs() throws Exception
    {
        for (ModalDialog d; (d = ModalDialog.getTopDialog()) != null; )
            SwingUtilities.invokeAndWait(d::dispose);
    }
}
