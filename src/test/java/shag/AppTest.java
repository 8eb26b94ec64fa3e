/*
 * Tests the application shell App. Starting a new app is expected to end the previous one. The app
 * tracks the frames it opens and drops disposed ones, names its about box after getAppName, and
 * feeds a WindowMenu that rebuilds its window items each time it is selected. Each test starts
 * apps on the event thread through start, then polls from the test thread until window state
 * settles. closeApp ends the current app and disposes every JFrame, so windows do not leak into
 * later tests.
 */
package shag;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.util.concurrent.FutureTask;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import shag.dialog.DialogDriver;
import shag.dialog.ModalDialog;
import shag.menu.WindowMenu;

public class AppTest extends DialogDriver
{
    /**
     * Records in _died whether die ran, so a test can see that starting a second app ends the
     * first. The "Start" title is what the later assertions match.
     */
    private static class TestApp extends App
    {
        public String getAppName() { return "Test"; }
        protected JFrame getStartupFrame() { return new JFrame("Start"); }
        public void die() { _died = true; super.die(); }
        boolean _died;
    }

    /** Runs a new app and waits until its startup frame is active. */
    private static TestApp start() throws Exception
    {
        TestApp app = new TestApp();
        // App is run as a Runnable on the event thread, but its frame may not be frontmost when
        // invokeAndWait returns, hence the poll below.
        SwingUtilities.invokeAndWait(app);
        while (app.getFrontmostWindow() == null) Thread.sleep(20);
        return app;
    }

    @After
    public void closeApp() throws Exception
    {
        // App.get can be null when no app is running; any frames left over, including ones the
        // test opened itself, are then disposed on the event thread.
        if (App.get() != null) App.get().die();
        for (Frame f : Frame.getFrames())
            if (f instanceof JFrame) SwingUtilities.invokeAndWait(f::dispose);
    }

    @Test(timeout = 10000)
    public void runTracksFramesAndDiesPrevious() throws Exception
    {
        // Starting the second app must call die on the first and make App.get return the newer
        // instance.
        TestApp first = start(), app = start();
        assertTrue(first._died);
        assertSame(app, App.get());
        JFrame startup = app.getFrontmostWindow();
        assertEquals("Start", startup.getTitle());

        JFrame second = new JFrame("Second");
        // The frontmost window changes asynchronously after open, so the test polls until second
        // is in front before counting the list.
        SwingUtilities.invokeAndWait(() -> app.open(second));
        while (app.getFrontmostWindow() != second) Thread.sleep(20);
        assertEquals(2, app.getWindowList().size());
        // The app removes a disposed frame from its list only after the window events arrive, so
        // poll until it is gone; startup is then at index 0.
        SwingUtilities.invokeAndWait(second::dispose);
        while (app.getWindowList().contains(second)) Thread.sleep(20);
        assertEquals(startup, app.getWindowList().get(0));
    }

    @Test(timeout = 10000)
    public void aboutBoxNamesTheApp() throws Exception
    {
        TestApp app = start();
        JFrame closed = app.getFrontmostWindow();
        // The only frame is disposed first, so the about box must not end up owned by that closed
        // frame.
        SwingUtilities.invokeAndWait(closed::dispose);
        while (app.getWindowList().contains(closed)) Thread.sleep(20);
        // open returns at once while showAboutBox blocks on the modal dialog; answer presses Close
        // to end it.
        FutureTask<Object> f = open(app::showAboutBox);
        ModalDialog d = top(null);
        assertNotSame(closed, d.getOwner());
        assertEquals("About Test", d.getTitle());
        assertNotNull(find(d, JLabel.class, x -> "Test".equals(x.getText())));
        answer(f, "Close");
    }

    @Test(timeout = 10000)
    public void windowMenuListsWindowsAndBringsChosenToFront() throws Exception
    {
        TestApp app = start();
        JFrame startup = app.getFrontmostWindow(), two = new JFrame("Two");
        WindowMenu menu = new WindowMenu(app);
        // An item added before use must stay first, followed by a separator and one check-box item
        // per window: 4 components in all.
        menu.add(new JMenuItem("Fixed"));
        two.setJMenuBar(new JMenuBar());
        two.getJMenuBar().add(menu);
        // Hiding startup leaves two as the active window while startup stays in the app's window
        // list.
        SwingUtilities.invokeAndWait(() -> { app.open(two); startup.setVisible(false); });
        while (!two.isActive()) Thread.sleep(20);

        // Two rounds show that selecting rebuilds the window items and deselecting removes them,
        // so entries do not pile up: each round sees 4 components, then 1.
        for (int round = 0; round < 2; round++)
        {
            SwingUtilities.invokeAndWait(() -> menu.setSelected(true));
            Component[] items = menu.getMenuComponents();
            assertEquals(4, items.length);
            assertEquals("Fixed", ((JMenuItem)items[0]).getText());
            assertTrue(items[1] instanceof JPopupMenu.Separator);
            JCheckBoxMenuItem start = (JCheckBoxMenuItem)items[2], second = (JCheckBoxMenuItem)items[3];
            assertEquals("Start", start.getText());
            assertFalse(start.getState());
            assertEquals("Two", second.getText());
            // Only the active window's item is checked.
            assertTrue(second.getState());
            SwingUtilities.invokeAndWait(() -> menu.setSelected(false));
            assertEquals(1, menu.getMenuComponentCount());
        }
        SwingUtilities.invokeAndWait(() -> {
            // Clicking item 2, the hidden startup frame, must bring it to front and make it
            // visible again.
            menu.setSelected(true);
            ((JMenuItem)menu.getMenuComponent(2)).doClick();
            menu.setSelected(false);
        });
        while (app.getFrontmostWindow() != startup) Thread.sleep(20);
        assertTrue(startup.isVisible());
    }
}
