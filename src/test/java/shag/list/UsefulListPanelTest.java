/*
 * Tests UsefulListPanel against Cities, an in-memory controller that logs edit and delete calls
 * and records the last touched object. Finder adds a search field. Most checks run on the event
 * thread inside invokeAndWait. They click buttons, send key and mouse events straight to the
 * table, and read the controller's data list to check order. show puts the panel in a frame kept
 * in _frame, which tearDown disposes.
 */
package shag.list;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.util.*;
import java.util.List;

import javax.swing.*;
import javax.swing.border.*;
import javax.swing.table.*;

import org.junit.After;
import org.junit.Test;

import shag.list.controller.*;
import shag.search.*;
import shag.table.BeanColumn;

public class UsefulListPanelTest
{
  /**
   * toString returns the name, so logged calls and data.toString read as city names.
   */
  public static class City
  {
    public City(String n, String c) { _name = n; _country = c; }
    public String getName() { return _name; }
    public String getCountry() { return _country; }
    public String toString() { return _name; }
    private String _name, _country;
  }

  /**
   * Every capability is switched on. move reorders data itself, and add appends Paris and records
   * it as last touched, which the panel then selects.
   */
  public static class Cities implements CreatingListController
  {
    public List<Object> data = new ArrayList<Object>(Arrays.asList(
      new City("Oslo", "NO"), new City("Rome", "IT"), new City("Bergen", "NO")));
    public List<String> calls = new ArrayList<String>();
    public Object last;
    public String getListTitle() { return "Cities"; }
    public BeanColumn[] getListSpec() { return new BeanColumn[] {
      BeanColumn.create("Name", "name", String.class), BeanColumn.create("Country", "country", String.class)}; }
    public Object[] getData() { return data.toArray(); }
    public int[] getListColumnWidths() { return null; }
    public boolean isListReorderable() { return true; }
    public boolean isListMultiSelectable() { return true; }
    public boolean isListEditable() { return true; }
    public boolean isListDeletable() { return true; }
    public boolean isAdditionAllowed() { return true; }
    public TableCellEditor[] getListCellEditors() { return null; }
    public TableCellRenderer[] getListCellRenderers() { return null; }
    public boolean edit(Object o) { calls.add("edit " + o); last = o; return true; }
    /**
     * Remove then insert at i: moving Oslo to 1 in [Oslo, Rome, Bergen] gives [Rome, Oslo,
     * Bergen].
     */
    public boolean move(Object o, int i) { data.remove(o); data.add(i, o); last = o; return true; }
    public void delete(Object o) { calls.add("delete " + o); data.remove(o); }
    public Object getLastTouched() { return last; }
    public boolean add() { last = new City("Paris", "FR"); data.add(last); return true; }
  }

  @After
  public void tearDown() throws Exception
  {
    EventQueue.invokeAndWait(() -> { if (_frame != null) _frame.dispose(); });
  }

  private UsefulListPanel show(UsefulListController c)
  {
    UsefulListPanel p = new UsefulListPanel(c);
    _frame = new JFrame();
    _frame.add(p);
    _frame.pack();
    _frame.setVisible(true);
    return p;
  }

  private static JButton button(Container c, String text)
  {
    for (Component k : c.getComponents())
    {
      if (k instanceof JButton && text.equals(((JButton) k).getText())) return (JButton) k;
      JButton b = k instanceof Container ? button((Container) k, text) : null;
      if (b != null) return b;
    }
    return null;
  }

  private static void key(JTable t, int code)
  {
    t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
  }

  /**
   * Sends a right-button press flagged as popup trigger at the cell. The open popup is then first
   * in the MenuSelectionManager's selected path. Returns the item with the text, or hides the menu
   * and returns null.
   */
  private static JMenuItem popupItem(JTable t, int row, int col, String text)
  {
    Rectangle r = t.getCellRect(row, col, true);
    t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
    JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    for (Component k : menu.getComponents())
      if (k instanceof JMenuItem && ((JMenuItem) k).getText().equals(text)) return (JMenuItem) k;
    menu.setVisible(false);
    return null;
  }

  @Test(timeout = 10000)
  public void listPanelCallsItsController() throws Exception
  {
    EventQueue.invokeAndWait(() -> {
      Cities c = new Cities();
      UsefulListPanel p = show(c);
      JTable t = p.getTable();
      // The title sits in the outside part of a compound border.
      assertEquals("Cities", ((TitledBorder) ((CompoundBorder) p.getBorder()).getOutsideBorder()).getTitle());
      assertEquals("Country", t.getColumnName(1));
      assertEquals("IT", t.getValueAt(1, 1));

      // Add calls the controller's add and selects the last touched object, Paris, giving 4 rows.
      button(p, "Add...").doClick();
      assertEquals("Paris", p.getSelectedObject().toString());
      assertEquals(4, t.getRowCount());

      p.setSelectedObject(c.data.get(1));
      // The Edit button, a double click on row 1 (click count 2) and Enter each edit the selected
      // Rome, so three calls are logged.
      button(p, "Edit...").doClick();
      Rectangle r = t.getCellRect(1, 0, true);
      t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
      key(t, KeyEvent.VK_ENTER);
      assertEquals(Arrays.asList("edit Rome", "edit Rome", "edit Rome"), c.calls);
      assertEquals("Rome", p.getSelectedObject().toString());

      // Down moves Rome from index 1 to 2. Two Ups take it to 0, and the selection follows it
      // there.
      button(p, "Down").doClick();
      assertEquals("[Oslo, Bergen, Rome, Paris]", c.data.toString());
      button(p, "Up").doClick();
      button(p, "Up").doClick();
      assertEquals("[Rome, Oslo, Bergen, Paris]", c.data.toString());
      assertEquals(0, t.getSelectedRow());

      // Delete removes Rome at row 0, leaving [Oslo, Bergen, Paris], so popup Delete on row 2
      // removes Paris. These are calls 3 and 4, and 2 rows remain.
      key(t, KeyEvent.VK_DELETE);
      p.setSelectedObject(c.data.get(2));
      popupItem(t, 2, 0, "Delete").doClick();
      assertEquals(Arrays.asList("delete Rome", "delete Paris"), c.calls.subList(3, 5));
      assertEquals(2, t.getRowCount());

      // Data changed behind the panel is picked up by refresh: [Oslo, Lyon, Bergen].
      c.data.add(1, new City("Lyon", "FR"));
      p.refresh();
      // With Country moved to view column 0, the popup on row 0 offers to filter by Oslo's
      // country, NO. Only Oslo and Bergen remain, so view row 1 shows NO.
      t.moveColumn(1, 0);
      popupItem(t, 0, 0, "Show Only NO").doClick();
      assertEquals(2, t.getRowCount());
      assertEquals("NO", t.getValueAt(1, 0));
      // Down on filtered row 0 (Oslo) moves it past the next shown row, Bergen, in the full data:
      // [Oslo, Lyon, Bergen] becomes [Lyon, Bergen, Oslo].
      t.setRowSelectionInterval(0, 0);
      button(p, "Down").doClick();
      assertEquals("[Lyon, Bergen, Oslo]", c.data.toString());
      // Show All removes the filter, so all 3 rows show again.
      popupItem(t, 0, 1, "Show All").doClick();
      assertEquals(3, t.getRowCount());

      // Disabling the panel disables the table and its buttons too.
      p.setEnabled(false);
      assertFalse(t.isEnabled());
      assertFalse(button(p, "Add...").isEnabled());
      assertFalse(button(p, "Edit...").isEnabled());
    });
  }

  @Test(timeout = 10000)
  public void actionsFollowTheSelection() throws Exception
  {
    EventQueue.invokeAndWait(() -> {
      UsefulListPanel p = show(new Cities());
      JButton edit = button(p, "Edit..."), up = button(p, "Up"), down = button(p, "Down");
      // With no selection, Edit, Up and Down are all off. Row 0 selected turns on Edit and Down
      // but not Up. Two rows selected turn off Edit and turn on Up.
      assertFalse(edit.isEnabled() || up.isEnabled() || down.isEnabled());
      p.getTable().setRowSelectionInterval(0, 0);
      assertTrue(edit.isEnabled() && down.isEnabled());
      assertFalse(up.isEnabled());
      p.getTable().setRowSelectionInterval(1, 2);
      assertFalse(edit.isEnabled());
      assertTrue(up.isEnabled());
    });
  }

  /**
   * The searcher ignores the text and always returns found. Its columns match the list, and
   * add(Object) appends a search result to data.
   */
  public static class Finder extends Cities implements SearchingListController
  {
    public Object[] found = {new City("Nice", "FR")};
    public SearchField field = new SearchField()
    {
      public Searcher getSearcher() { return text -> found; }
      public BeanColumn[] getColumnSpec() { return getListSpec(); }
    };
    public SearchField getListSearchField() { return field; }
    public String getListSearchPrompt() { return "Find"; }
    public boolean add(Object o) { data.add(o); last = o; return true; }
  }

  @Test(timeout = 10000)
  public void searchResultIsAdded() throws Exception
  {
    Finder c = new Finder();
    UsefulListPanel[] p = new UsefulListPanel[1];
    EventQueue.invokeAndWait(() -> {
      p[0] = show(c);
      // The search bar is the panel's first child; it holds the field and a "Find:" label made
      // from the prompt.
      Container bar = (Container) p[0].getComponent(0);
      assertSame(bar, c.field.getParent());
      assertTrue(Arrays.stream(bar.getComponents()).anyMatch(
        k -> k instanceof JLabel && "Find:".equals(((JLabel) k).getText())));
      // With auto-select on a single result, the one result, Nice, is expected to be added and
      // selected.
      c.field.setAutoSelectOnSingleResult(true);
      JTextField tf = (JTextField) Arrays.stream(c.field.getComponents()).filter(k -> k instanceof JTextField).findFirst().get();
      tf.setText("Ni");
      tf.postActionEvent();
    });
    // The search result may arrive later, so the selection is polled on the event thread outside
    // the first invokeAndWait.
    Object[] sel = new Object[1];
    while (sel[0] == null)
    {
      Thread.sleep(20);
      EventQueue.invokeAndWait(() -> sel[0] = p[0].getSelectedObject());
    }
    assertSame(c.found[0], sel[0]);
    // 4 rows: the three cities plus Nice.
    assertEquals(4, p[0].getTable().getRowCount());
  }

  private JFrame _frame;
}
