package shag.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

import shag.event.PopupWindowListener;

/**
 * Shows a component in a window just below an invoker, while the invoker
 * keeps the keyboard focus. A click outside both, or Escape, closes it and
 * tells the listeners; {@link #hide} tells no one.
 */
public class PopupWindow
{
 public void addPopupWindowListener(PopupWindowListener pwl)
 {
  _listeners.add(pwl);
 }

 /**
  * Shows the content just below the invoker, at least as wide as it. A
  * second call while visible shows the new content at its new size.
  */
 public void show(Component invoker, JComponent content)
 {
  Window owner= SwingUtilities.getWindowAncestor(invoker);
  if (_window == null || _window.getOwner() != owner)
  {
   hide();
   _window= new JWindow(owner);
   _window.setFocusableWindowState(false);
  }
  _invoker= invoker;

  _window.setContentPane(content);
  Dimension d= content.getPreferredSize();
  Point p= invoker.getLocationOnScreen();
  _window.setBounds(p.x, p.y + invoker.getHeight(),
                    Math.max(d.width, invoker.getWidth()), d.height);
  _window.validate();

  if (!_window.isVisible())
  {
   Toolkit.getDefaultToolkit().addAWTEventListener(_closer,
     AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
   _window.setVisible(true);
  }
  _window.repaint();
 }

 /** Hides the window without telling the listeners. */
 public void hide()
 {
  Toolkit.getDefaultToolkit().removeAWTEventListener(_closer);
  if (_window != null)
  {
   _window.dispose();
   _window= null;
  }
 }

 public boolean isVisible()
 {
  return (_window != null && _window.isVisible());
 }

 // Closes the window by itself and tells the listeners.
 private void close()
 {
  hide();
  PopupMenuEvent e= new PopupMenuEvent(this);
  for (PopupWindowListener pwl : new ArrayList<PopupWindowListener>(_listeners))
   pwl.popupWindowWillBecomeInvisible(e);
 }

 private AWTEventListener _closer= new AWTEventListener() {
  public void eventDispatched(AWTEvent evt)
  {
   if (!isVisible())
    return;
   if (evt.getID() == MouseEvent.MOUSE_PRESSED)
   {
    Component c= (Component)evt.getSource();
    if (!SwingUtilities.isDescendingFrom(c, _window)
        && !SwingUtilities.isDescendingFrom(c, _invoker))
     close();
   }
   else if (evt.getID() == KeyEvent.KEY_PRESSED
            && ((KeyEvent)evt).getKeyCode() == KeyEvent.VK_ESCAPE)
    close();
  }
 };

 private List<PopupWindowListener> _listeners= new ArrayList<PopupWindowListener>();
 private JWindow _window;
 private Component _invoker;
}
