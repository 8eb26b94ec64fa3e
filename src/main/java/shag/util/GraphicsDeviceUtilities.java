package shag.util;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

///////////////////////////////////////////////////////////////////////////////
/**
 * Utility methods to help developers who use alternative GraphicsDevices
 * directly, or those who want to make absolutely sure that their windows
 * do not appear behind other (non-drawn-into) windows.
 */

public class GraphicsDeviceUtilities 
{
 ///////////////////////////////////////////////////////////////////////////// 

 /**
  * Get the second GraphicsDevice if there is more than one, otherwise
  * the only one.
  *
  * @see GraphicsEnvironment
  * @see Window
  * @exception java.awt.HeadlessException
  *            This implies an exception can be thrown from this method
  */
 public static GraphicsDevice getNonPrimaryDevice() throws HeadlessException
 {
  GraphicsDevice[] screens= GraphicsEnvironment.getLocalGraphicsEnvironment().
                                getScreenDevices();
  // Index 1 is the second device in the environment's order; with a single screen the only one is
  // returned.
  return (screens.length > 1 ? screens[1] : screens[0]);
 }




 /**
  * Get GraphicsDevice that is different that the given Window's associated
  * GraphicsDevice. If there are more than one such GraphicsDevices, the
  * first one found is returned. If there is no such other GraphicsDevices,
  * the Window's GraphicsDevice is returned.
  *
  * @see GraphicsEnvironment
  * @see Window
  * @exception java.awt.HeadlessException
  *            This implies an exception can be thrown from this method
  */
 public static GraphicsDevice getAlternativeDevice(Window w)
                                             throws HeadlessException
 {
  // Devices are compared by identity, not with equals.
  GraphicsDevice currentScreen= w.getGraphicsConfiguration().getDevice();
  GraphicsDevice[] screens= GraphicsEnvironment.getLocalGraphicsEnvironment().
                               getScreenDevices();
  // The first device that differs in the environment's order wins, even when there are several.
  for (int i=0; i < screens.length; i++)
   if (currentScreen != screens[i])
    return screens[i];

  return currentScreen;
 }




 /**
  * Get the Rectangle defining the usable size of the screen, i.e. its
  * bounds minus the screen insets (such as a taskbar).
  *
  * @param gd The relevant GraphicsDevice
  * @see GraphicsDevice
  * @see GraphicsConfiguration
  */
 public static Rectangle getMaximumWindowBounds(GraphicsDevice gd)
 {
  GraphicsConfiguration gc= gd.getDefaultConfiguration();
  // Bounds are in virtual screen coordinates, so x and y can be nonzero on a secondary screen.
  Rectangle r= gc.getBounds();
  Insets i= Toolkit.getDefaultToolkit().getScreenInsets(gc);
  // The origin moves past the left and top insets; e.g. 1920x1080 with a 40 pixel bottom taskbar
  // gives 0,0,1920x1040.
  r.x+= i.left;
  r.y+= i.top;
  // Both opposite insets are subtracted because the origin already moved past the left and top
  // ones.
  r.width-= i.left + i.right;
  r.height-= i.top + i.bottom;
  return r;
 }




 /**
  * Get the Rectangle defining the usable size of the default screen, i.e.
  * its bounds minus the screen insets (such as a taskbar).
  *
  * @see GraphicsDeviceUtilities#getMaximumWindowBounds
  * @see GraphicsEnvironment
  */
 public static Rectangle getDefaultMaximumWindowBounds()
 {
  GraphicsDevice gd= GraphicsEnvironment.getLocalGraphicsEnvironment().
                                            getDefaultScreenDevice();
  return getMaximumWindowBounds(gd);
 }




 /**
  * Make a Window appear like it is taking up the entire screen.
  *
  * @param w The Window to set
  * @param gd The relevant GraphicsDevice
  * @see GraphicsDevice
  * @see GraphicsConfiguration
  */
 public static void setWindowToScreenSize(Window w, GraphicsDevice gd)
 {
  Rectangle r= getMaximumWindowBounds(gd);
  // Location and size come from the same rectangle, so the window fills the usable area and stays
  // clear of the insets.
  w.setLocation(r.x,r.y);
  w.setSize(r.width,r.height);
 }

 ///////////////////////////////////////////////////////////////////////////// 
}
