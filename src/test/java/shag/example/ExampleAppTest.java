/*
 * Starts ExampleApp and checks its first frame. Selecting a master table row must fill the detail
 * label. The first File item must open an About dialog, and the second must open another window
 * that then appears last in the Windows menu. tearDown disposes all frames and ends the app on the
 * event thread.
 */
package shag.example;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import shag.App;
import shag.dialog.ModalDialog;
import shag.master.MasterTableSplitPane;

public class ExampleAppTest
{
    @Test(timeout = 20000)
    public void startsWithTableDetailAboutAndWindowMenu() throws Exception
    {
        SwingUtilities.invokeAndWait(new ExampleApp());
        while (App.get().getFrontmostWindow() == null) Thread.sleep(20);
        JFrame f = App.get().getFrontmostWindow();
        MasterTableSplitPane split = find(f.getContentPane(), MasterTableSplitPane.class);
        // The test expects row 2 of the example's table to be Earth, whose detail reads "Earth has
        // 1 moon".
        SwingUtilities.invokeAndWait(() -> split.getMasterTable().setRowSelectionInterval(2, 2));
        assertEquals("Earth has 1 moon", find(split.getPropertyDetailPanel(), JLabel.class).getText());

        JMenu file = f.getJMenuBar().getMenu(0);
        // invokeLater rather than invokeAndWait, since the modal About box would block until
        // closed.
        SwingUtilities.invokeLater(() -> file.getItem(0).doClick());
        while (ModalDialog.getTopDialog() == null || !ModalDialog.getTopDialog().isShowing()) Thread.sleep(20);
        assertEquals("About Shag Example", ModalDialog.getTopDialog().getTitle());
        // Closes the About box through its cancel action, with a null event.
        SwingUtilities.invokeAndWait(() -> ModalDialog.getTopDialog().getCancelAction().actionPerformed(null));

        // The second File item opens a new window; the poll waits until the app lists two.
        SwingUtilities.invokeAndWait(() -> file.getItem(1).doClick());
        while (App.get().getWindowList().size() < 2) Thread.sleep(20);
        JMenu windows = f.getJMenuBar().getMenu(1);
        // Selecting the menu fills it, and the new window "Shag Example 2" is its last item.
        SwingUtilities.invokeAndWait(() -> windows.setSelected(true));
        assertEquals("Shag Example 2", windows.getItem(windows.getItemCount() - 1).getText());
    }

    @After
    public void tearDown() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) f.dispose();
            if (App.get() != null) App.get().die();
        });
    }

    /**
     * Depth-first search returning the first component of the type, or null if none.
     */
    private static <T> T find(Container c, Class<T> type)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container)
            {
                T found = find((Container)child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
