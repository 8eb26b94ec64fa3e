/*
 * Tests ModalDialog's show and create methods. Each dialog is opened on the event thread with
 * DialogDriver.open and answered from the test thread. It checks the look-and-feel icon per dialog
 * kind and the results returned for OK, Cancel, the window close event, Escape, Enter and named
 * buttons. It also checks that a command reporting failure keeps its dialog open and that a dialog
 * opened over another is owned by it. After each dialog closes, getTopDialog is expected to be
 * null or the dialog beneath.
 */
package shag.dialog;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

public class ModalDialogTest extends DialogDriver
{
    /**
     * Returns the icon of the first label that has one, or null when the dialog shows no icon.
     */
    private static Icon icon(ModalDialog d)
    {
        JLabel l = find(d, JLabel.class, x -> x.getIcon() != null);
        return l == null ? null : l.getIcon();
    }

    @Test(timeout = 10000)
    public void messageDialogsShowIconAndClose() throws Exception
    {
        // Parallel arrays: shows[i] must display the icon under the key "OptionPane." + icons[i] +
        // "Icon", and the plain dialog none.
        Runnable[] shows = {
            () -> ModalDialog.showPlainDialog("T", "a\nb"),
            () -> ModalDialog.showInformationDialog("i"),
            () -> ModalDialog.showWarningDialog("T", new JLabel("w")),
            () -> ModalDialog.showErrorDialog("e") };
        String[] icons = { null, "information", "warning", "error" };
        for (int i = 0; i < shows.length; i++)
        {
            FutureTask<Object> f = open(shows[i]);
            ModalDialog d = top(null);
            assertSame(icons[i] == null ? null : UIManager.getIcon("OptionPane." + icons[i] + "Icon"), icon(d));
            // A string message with a newline is shown as HTML: "a\nb" becomes
            // "<html>a<br>b</html>".
            if (i == 0)
                assertNotNull(find(d, JLabel.class, x -> "<html>a<br>b</html>".equals(x.getText())));
            answer(f, "Close");
            // After Close no dialog is left on the stack.
            assertNull(ModalDialog.getTopDialog());
        }
    }

    @Test(timeout = 10000)
    public void questionDialogTrueForOK() throws Exception
    {
        FutureTask<Boolean> f = open(() -> ModalDialog.showQuestionDialog("Q", "Sure?"));
        assertSame(UIManager.getIcon("OptionPane.questionIcon"), icon(top(null)));
        assertTrue(answer(f, "OK"));
    }

    @Test(timeout = 10000)
    public void questionDialogFalseForCancelCloseButtonAndEscape() throws Exception
    {
        // showOKDialog answers false when Cancel is pressed.
        assertFalse(answer(open(() -> ModalDialog.showOKDialog("Q", new JLabel("q"))), "Cancel"));

        FutureTask<Boolean> f = open(() -> ModalDialog.showQuestionDialog("Sure?"));
        ModalDialog d = top(null);
        // A WINDOW_CLOSING event, as from the title bar's close box, also answers false.
        SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        assertFalse(f.get());

        f = open(() -> ModalDialog.showOKDialog("Q", new JLabel("q")));
        JRootPane root = top(null).getRootPane();
        // Escape on the root pane cancels: false, and the dialog is gone.
        SwingUtilities.invokeAndWait(() -> root.dispatchEvent(new KeyEvent(root, KeyEvent.KEY_PRESSED,
            0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        assertFalse(f.get());
        assertNull(ModalDialog.getTopDialog());
    }

    @Test(timeout = 10000)
    public void customDialogsReturnChosenIndex() throws Exception
    {
        String[] names = { "Save", "Discard" };
        // The result is the index of the chosen name: Discard is names[1], so 1.
        assertEquals(1, (int)answer(open(() -> ModalDialog.showCustomDialog("C", new JLabel("c"), names)), "Discard"));
        FutureTask<Integer> enter = open(() -> ModalDialog.showCustomDialog("C", new JLabel("c"), names));
        JRootPane root = top(null).getRootPane();
        // Enter presses the default button, the first name, so the result is 0.
        SwingUtilities.invokeAndWait(() -> root.dispatchEvent(new KeyEvent(root, KeyEvent.KEY_PRESSED,
            0, 0, KeyEvent.VK_ENTER, '\n')));
        assertEquals(0, (int)enter.get());

        AtomicInteger runs = new AtomicInteger();
        // A command whose run counts calls and always reports success.
        ActionCommand go = new ActionCommand("Go") {
            public void run() { runs.incrementAndGet(); }
            public boolean isSuccessful() { return true; }
        };
        ModalDialogSpec spec = new ModalDialogSpec() {
            public String getDialogTitle() { return "S"; }
            public ActionCommand[] getDialogCommands() { return new ActionCommand[] { go }; }
            public JComponent getDialogComponent() { return new JLabel("s"); }
        };
        // With a spec, the result is the index of the pressed command, and its run is called once.
        assertEquals(0, (int)answer(open(() -> ModalDialog.showCustomDialog(spec)), "Go"));
        assertEquals(1, runs.get());
    }

    @Test(timeout = 10000)
    public void customIndexesWithAndWithoutCancel() throws Exception
    {
        String[] names = { "A", "B" };
        // Cancel yields -1 when only names are given.
        assertEquals(-1, (int)answer(open(() -> ModalDialog.showCustomDialog("C", new JLabel("c"), names)), "Cancel"));
        assertEquals(0, (int)answer(open(() -> ModalDialog.showCustomDialog("C", new JLabel("c"), names)), "A"));

        // Passing false leaves out the Cancel button, so only A and B are offered.
        FutureTask<Integer> f = open(() -> ModalDialog.createCustomDialog("C", names, false).showDialog("c"));
        assertNull(find(top(null), JButton.class, x -> x.getText().equals("Cancel")));
        assertEquals(1, (int)answer(f, "B"));

        f = open(() -> ModalDialog.createCustomDialog("C", names, false).showDialog("c"));
        ModalDialog d = top(null);
        SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        // Even without a Cancel button, closing the window yields CANCEL_OPTION.
        assertEquals(ModalDialog.CANCEL_OPTION, (int)f.get());
    }

    @Test(timeout = 10000)
    public void failingCommandKeepsDialogOpen() throws Exception
    {
        AtomicBoolean ok = new AtomicBoolean();
        AtomicInteger runs = new AtomicInteger();
        // Success is read from ok, so the first press fails and the second succeeds.
        ActionCommand save = new ActionCommand("Save") {
            public void run() { runs.incrementAndGet(); }
            public boolean isSuccessful() { return ok.get(); }
        };
        FutureTask<Integer> f = open(() -> ModalDialog.createCustomDialog("C", new ActionCommand[] { save }).showDialog("c"));
        ModalDialog d = top(null);
        // While isSuccessful is false, run is called but the dialog stays showing and remains the
        // top one.
        press(d, "Save");
        assertEquals(1, runs.get());
        assertTrue(d.isShowing());
        assertSame(d, ModalDialog.getTopDialog());
        ok.set(true);
        // The second press succeeds: the dialog returns index 0 and run has been called twice.
        assertEquals(0, (int)answer(f, "Save"));
        assertEquals(2, runs.get());
    }

    @Test(timeout = 10000)
    public void nestedDialogIsOwnedAndStacked() throws Exception
    {
        FutureTask<Object> outerDone = open(() -> ModalDialog.showInformationDialog("outer"));
        ModalDialog outer = top(null);
        // The outer dialog's modal loop keeps the event thread pumping, so this second open runs
        // while outer is up.
        FutureTask<Boolean> innerDone = open(() -> ModalDialog.showQuestionDialog("inner"));
        // top(outer) waits for a dialog other than outer, the inner one.
        ModalDialog inner = top(outer);
        assertSame(outer, inner.getOwner());
        press(inner, "OK");
        assertTrue(innerDone.get());
        // Once inner closes, outer is the top dialog again and still showing.
        assertSame(outer, ModalDialog.getTopDialog());
        assertTrue(outer.isShowing());
        answer(outerDone, "Close");
        assertNull(ModalDialog.getTopDialog());
    }
}
