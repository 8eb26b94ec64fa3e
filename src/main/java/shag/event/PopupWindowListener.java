package shag.event;

import java.util.EventListener;

import javax.swing.event.PopupMenuEvent;

/**
 * Hears a {@link shag.util.PopupWindow} close by itself.
 */
public interface PopupWindowListener extends EventListener
{
  public void popupWindowWillBecomeInvisible(PopupMenuEvent e);
}
