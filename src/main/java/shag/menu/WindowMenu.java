package shag.menu;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import shag.App;

/**
 * Implements a Window menu. Displays the list of all open windows in the
 * application and allows them to be selected as the front window.
 */
public class WindowMenu extends JMenu implements MenuListener
{
  // Constructs a WindowMenu
  public WindowMenu(App app)
  {
    super("Window");
    _app = app;
    _dynamicItems = new ArrayList<Component>();

    // The menu listens to itself: window items are built each time it opens and removed when it
    // closes.
    addMenuListener(this);
  }

  // Builds dynamic content for the menu.
  private void buildMenu()
  {
    List<Window> windowList = _app.getWindowList();

    if(!windowList.isEmpty()) {
      // A separator is added only when fixed items exist. It is recorded as dynamic so it is
      // removed along with the window items.
      if(getMenuComponentCount() > 0) {
        addSeparator();
        _dynamicItems.add(getMenuComponent(getMenuComponentCount()-1));
      }

      for(Window w : windowList) {
        // Every window in the list must be a JFrame, or this cast throws.
        WindowMenuItem windowItem = new WindowMenuItem((JFrame)w);
        add(windowItem);
        _dynamicItems.add(windowItem);
      }
    }
  }

  // Removes dynamic content built by buildMenu
  private void removeDynamicItems()
  {
    for(Component c : _dynamicItems) {
      remove(c);
    }
    // The list is cleared so the next close does not try to remove items that are already gone.
    _dynamicItems.clear();
  }

  // Implements the MenuListener interface.
  public void menuCanceled(MenuEvent mevt)
  {
  }
  
  // Implements the MenuListener interface.
  public void menuDeselected(MenuEvent mevt)
  {
    removeDynamicItems();
  }
  
  // Implements the MenuListener interface.
  public void menuSelected(MenuEvent mevt)
  {
    buildMenu();
  }

  // An extended menu item to handle bringing its window to the front.
  private class WindowMenuItem extends JCheckBoxMenuItem
    implements ActionListener
  {
    public WindowMenuItem(JFrame f)
    {
      super(f.getTitle());
	  
      _frame = f;
      // The check mark shows which frame was active at the moment the menu was opened.
      setState(_frame.isActive());
    }
	
    // Overrides super implementation to return this component.
    protected ActionListener createActionListener()
    {
      // Returning this sends the button model's action events straight to actionPerformed below,
      // in place of the default forwarding listener.
      return this;
    }
	
    // Implements the ActionListener interface.
    public void actionPerformed(ActionEvent aevt)
    {
      // A hidden frame is shown first, because toFront alone would not make it appear.
      if(!_frame.isVisible()) {
        _frame.setVisible(true);
      }
      _frame.toFront();
    }
	
    private JFrame _frame;
  } // WindowMenuItem

  // Instance attributes
  private App _app;
  private List<Component> _dynamicItems;
}
