/*
 * Checks platform helpers using DialogDriver. On platforms other than Mac and Windows, opening a
 * path natively shows a "not currently implemented" dialog, which the test closes with Close.
 * Window sizing must match the local graphics environment's maximum window bounds.
 */
package shag.util;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

import shag.dialog.DialogDriver;

public class PlatformTest extends DialogDriver
{
    @Test(timeout = 10000)
    public void openNativelyElsewhereShowsNotImplemented() throws Exception
    {
        assumeFalse(PlatformIdentifier.isMac() || PlatformIdentifier.isWindows());
        // The call runs through DialogDriver.open, so the test can inspect and answer the dialog
        // it raises.
        FutureTask<Object> f = open(() -> {
            PlatformNativeOpener.openNatively("/tmp");
            return null;
        });
        assertNotNull(find(top(null), JLabel.class, x -> x.getText().contains("not currently implemented")));
        answer(f, "Close");
    }

    @Test(timeout = 10000)
    public void windowFillsUsableScreen() throws Exception
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle usable = GraphicsDeviceUtilities.getDefaultMaximumWindowBounds();
        assertEquals(ge.getMaximumWindowBounds(), usable);
        JFrame w = new JFrame();
        w.setBounds(5, 5, 9, 9);
        GraphicsDeviceUtilities.setWindowToScreenSize(w, ge.getDefaultScreenDevice());
        assertEquals(usable, w.getBounds());
        w.dispose();
    }
}
