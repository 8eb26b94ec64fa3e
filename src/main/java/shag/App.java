/*
 * Base for a Swing application. run() makes this instance the current App, after calling die() on
 * any earlier one, and opens the startup frame if a subclass supplies one. Frames opened through
 * open() report activation and close events here, which keep the window list and the frontmost
 * frame up to date. quit() calls die() and then ends the JVM.
 */
package shag;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import shag.cmd.Commander;
import shag.dialog.ModalDialog;
import shag.util.MacBridge;
import shag.util.PlatformIdentifier;

public abstract class App
implements Runnable, WindowListener
{
    /**
     * Null before any run() and after die().
     */
    public static final App get()
    {
        return _CurrentApp;
    }

    public abstract String getAppName();

    public Commander getCommander()
    {
        return(_commander);
    }

    public List<Window> getWindowList()
    {
        return(_windowList);
    }

    public JFrame getFrontmostWindow()
    {
        return(_frontmostWindow);
    }

    public void run()
    {
        // Only one App is current at a time, so an earlier one gets its shutdown work first.
        if (get() != null)
        {
            get().die();
        }

        // Assigned after die(), which nulls _CurrentApp; in the reverse order the new App would be
        // cleared at once.
        _CurrentApp = this;

        JFrame f = getStartupFrame();

        if (f != null)
        {
            open(f);
        }
    }

    /**
    * Override to perform application-specific shutdown work, e.g., write out
    * preferences, save state, etc.
    */
    public void die()
    {
        _CurrentApp = null;
    }

    public void showAboutBox()
    {
        ModalDialog.showPlainDialog(
            "About " + getAppName(), getAppName());
    }

    public void quit()
    {
        die();
        // die() runs first so that overridden shutdown work finishes before the process ends.
        System.exit(0);
    }

    /**
    * Override to supply an application startup frame
    * which will be opened automatically at startup. 
    */
    protected JFrame getStartupFrame()
    {
        return(null);
    }

    /**
    * Open a new frame, and tie it to the application.
    */
    public void open(JFrame f)
    {
        // Listening starts before the frame is shown, so its first activation is tracked.
        f.addWindowListener(this);
        f.setVisible(true);
    }

    protected App()
    {
        if (PlatformIdentifier.isMac())
        {
            // Runs inside the constructor, so a subclass getAppName() must not rely on that
            // subclass's own fields, which are not yet set.
            MacBridge.adapt(getAppName());
        }

        _commander = new Commander();
        _windowList = new ArrayList<Window>();
        _frontmostWindow = null;
    }

// WindowListener
    public void windowActivated(WindowEvent wevt)
    {
        // Activation repeats each time a window regains focus; the check keeps each window in the
        // list once.
        if (!_windowList.contains(wevt.getWindow()))
        {
            _windowList.add(wevt.getWindow());
        }

        // Assumes the window is a JFrame, as open() ensures; any other window would throw
        // ClassCastException.
        _frontmostWindow = (JFrame)wevt.getWindow();
    }

    public void windowClosed(WindowEvent wevt)
    {
        if (_windowList.contains(wevt.getWindow()))
        {
            _windowList.remove(wevt.getWindow());
        }

        if (_frontmostWindow == wevt.getWindow())
        {
            _frontmostWindow = null;
        }
    }

    public void windowClosing(WindowEvent wevt)
    {
    }

    public void windowDeactivated(WindowEvent wevt)
    {
    }

    public void windowDeiconified(WindowEvent wevt)
    {
    }

    public void windowIconified(WindowEvent wevt)
    {
    }

    public void windowOpened(WindowEvent wevt)
    {
    }

    /** A reference to the currently-active application. */
    private static App _CurrentApp = null;
// Implementation data
    private Commander _commander;
    private List<Window> _windowList;
    private JFrame _frontmostWindow;
}
