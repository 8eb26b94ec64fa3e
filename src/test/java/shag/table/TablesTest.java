/*
 * Exercises BeanTableModel, UsefulTable, ColumnFilterPanel, ColumnComparator and the string and
 * date filters against four P beans. Swing work runs inside edt, and the filter-panel test shows a
 * real frame and polls the focus owner from the test thread. The tests cover property-backed cells
 * and editing, sorting through header clicks, and narrowing with column filters. They also map
 * view rows back to data rows, including after the source table model is replaced.
 */
package shag.table;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Test;

public class TablesTest
{
  /**
   * Name and age are read-write and born is read-only. _bea has a null birth date.
   */
  public static class P
  {
    public P(String name, int age, Date born) { _name = name; _age = age; _born = born; }
    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public int getAge() { return _age; }
    public void setAge(int age) { _age = age; }
    public Date getBorn() { return _born; }
    public String toString() { return "P " + _name; }
    private String _name;
    private int _age;
    private Date _born;
  }

  /**
   * GregorianCalendar months are zero-based, so 0 is January, 11 is December and 5 is June.
   */
  private final P _bob = new P("bob", 30, new GregorianCalendar(2001, 0, 5).getTime());
  private final P _al = new P("Al", 25, new GregorianCalendar(1999, 11, 24).getTime());
  private final P _cy = new P("cy", 40, new GregorianCalendar(2010, 5, 1).getTime());
  private final P _bea = new P("Bea", 35, null);

  /**
   * Name and age are created with the extra true flag; the tests expect age cells to accept edits
   * and the Person column not to. Data order is bob, Al, cy, Bea.
   */
  private BeanTableModel model()
  {
    BeanTableModel m = new BeanTableModel(new BeanColumn[] {
      BeanColumn.create("Name", "name", true, String.class),
      BeanColumn.create("Age", "age", true, Integer.class),
      BeanColumn.create("Born", "born", Date.class),
      BeanColumn.create("Person", P.class)});
    m.setData(new Object[] {_bob, _al, _cy, _bea});
    return m;
  }

  /**
   * Collects the beans in current view order, after filtering and sorting.
   */
  private static List<Object> rows(BeanTableModel m)
  {
    List<Object> l = new ArrayList<Object>();
    for(int i=0; i<m.getRowCount(); i++) l.add(m.getObjectAt(i));
    return l;
  }

  private static void edt(Runnable r) throws Exception
  {
    EventQueue.invokeAndWait(r);
  }

  /**
   * Sends only MOUSE_CLICKED, at the centre of the header cell, directly to the header.
   */
  private static void click(UsefulTable t, int col)
  {
    JTableHeader h = t.getTableHeader();
    Rectangle r = h.getHeaderRect(col);
    h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0,
      r.x + r.width / 2, r.height / 2, 1, false, MouseEvent.BUTTON1));
  }

  /**
   * Polls from the test thread with no limit; the test timeout bounds it.
   */
  private static void waitFocus(Component c) throws Exception
  {
    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    while(kfm.getFocusOwner() != c) Thread.sleep(20);
  }

  @Test(timeout=10000)
  public void beanTableShowsEditsAndFinds() throws Exception
  {
    BeanTableModel m = model();
    edt(() -> {
      UsefulTable t = new UsefulTable(m);
      assertSame(m, t.getModel());
      assertEquals("bob", t.getValueAt(0, 0));
      assertEquals(30, t.getValueAt(0, 1));
      assertSame(_bob, t.getValueAt(0, 3));
      assertFalse(t.isCellEditable(0, 3));
      t.editCellAt(0, 1);
      ((JTextField)t.getEditorComponent()).setText("31");
      t.getCellEditor().stopCellEditing();
      assertEquals(31, _bob.getAge());
      // Sorting by name gives Al, Bea, bob, cy, ignoring case. So bob is view row 2 while staying
      // data row 0.
      m.setSortingColumn(0);
      m.sortByColumn();
      assertEquals(2, m.indexOf(_bob));
      assertEquals(0, m.rootIndexOf(_bob));
    });
  }

  @Test(timeout=10000)
  public void headerClickSortsAndReverses() throws Exception
  {
    BeanTableModel m = model();
    edt(() -> {
      UsefulTable t = new UsefulTable(m);
      // Age ascending is Al 25, bob 30, Bea 35, cy 40; the second click reverses it.
      click(t, 1);
      assertEquals(Arrays.asList(_al, _bob, _bea, _cy), rows(m));
      assertEquals(25, t.getValueAt(0, 1));
      click(t, 1);
      assertEquals(Arrays.asList(_cy, _bea, _bob, _al), rows(m));
      t.setSortable(false);
      click(t, 0);
      assertEquals(Arrays.asList(_cy, _bea, _bob, _al), rows(m));
      assertNull(m.getObjectAt(-1));
    });
  }

  @Test(timeout=15000)
  public void filterPanelNarrowsClearsAndTabs() throws Exception
  {
    BeanTableModel m = model();
    ColumnFilterPanel fp = new ColumnFilterPanel();
    JFrame[] f = new JFrame[1];
    try {
      edt(() -> {
        fp.setModel(m, m);
        f[0] = new JFrame();
        f[0].add(new JScrollPane(new UsefulTable(m)));
        f[0].add(fp, BorderLayout.EAST);
        f[0].pack();
        f[0].setVisible(true);
      });
      Container fields = (Container)fp.getComponent(0);
      // Each of the four columns adds a label and a text field, giving eight children; index 4 is
      // the Born label.
      assertEquals(8, fields.getComponentCount());
      assertEquals("Born: ", ((javax.swing.JLabel)fields.getComponent(4)).getText());
      JTextField name = (JTextField)fields.getComponent(1);
      JTextField born = (JTextField)fields.getComponent(5);
      JButton clear = (JButton)((Container)fp.getComponent(1)).getComponent(0);
      edt(() -> {
        name.setText("B");
        assertEquals(Arrays.asList(_bob, _bea), rows(m));
        name.setText("");
        // The date filter accepts the default DateFormat text of cy's birth date.
        born.setText(DateFormat.getDateInstance().format(_cy.getBorn()));
        assertEquals(Arrays.asList(_cy), rows(m));
        clear.doClick();
        assertEquals(4, m.getRowCount());
        assertEquals("", born.getText());
      });
      // Tab from the last field moves to the clear button, and the next transfer wraps to the
      // first field.
      edt(() -> fields.getComponent(7).requestFocusInWindow());
      waitFocus(fields.getComponent(7));
      edt(() -> fields.getComponent(7).transferFocus());
      waitFocus(clear);
      edt(() -> clear.transferFocus());
      waitFocus(name);
      EqualsStringFilter eq = new EqualsStringFilter("Al");
      // A filter set on the model must survive setModel being called again.
      edt(() -> { m.setColumnFilter(0, eq); fp.setModel(m, m); });
      edt(() -> assertTrue(fields.getComponent(1).getWidth() > 0));
      assertSame(eq, m.getColumnFilters().get(0));
    }
    finally {
      edt(() -> { if(f[0] != null) f[0].dispose(); });
    }
  }

  @Test(timeout=5000)
  public void comparatorPutsNullsFirstAndFallsBackToText()
  {
    DefaultTableModel tm = new DefaultTableModel(
      new Object[][] {{null}, {9}, {10}, {"10"}, {null}}, new Object[] {"v"});
    ColumnComparator c = new ColumnComparator(tm, 0);
    // Nulls sort first and equal each other, and 9 is below 10 numerically. Against the string
    // "10", 9 compares as text, and "9" is greater than "10".
    assertTrue(c.compare(0, 1) < 0);
    assertTrue(c.compare(1, 0) > 0);
    assertEquals(0, c.compare(0, 4));
    assertTrue(c.compare(1, 2) < 0);
    assertTrue(c.compare(1, 3) > 0);
  }

  @Test(timeout=5000)
  public void viewRowsMapToDataRowsUnderFilterAndSort() throws Exception
  {
    BeanTableModel m = model();
    edt(() -> {
      // Starts-with "b" ignores case and keeps bob and Bea. Age descending then puts Bea (35)
      // first, and Bea is data row 3.
      m.setColumnFilter(0, new StartsWithStringFilter("b"));
      m.applyColumnFilters();
      m.setSortingColumn(1);
      m.setAscending(false);
      m.sortByColumn();
      assertEquals(Arrays.asList(_bea, _bob), rows(m));
      assertEquals(3, m.getRootSourceRow(0));
      assertEquals("Bea", m.getValueAt(0, 0));
      assertEquals(-1, m.indexOf(_al));
      P bo = new P("bo", 20, null);
      // View row 1 is bob, so the replacement lands at data index 0.
      m.setObjectAt(bo, 1);
      assertSame(bo, m.getData()[0]);
      assertEquals(Arrays.asList(_bea, bo), rows(m));
      UsefulTable t = new UsefulTable(m);
      // The same filter and sort now apply to the new rows. "bo" (1) and "Bb" (3) pass, and
      // descending order puts "Bb" first.
      m.setSourceTableModel(new DefaultTableModel(new Object[][] {{"bo", 1}, {"x", 2}, {"Bb", 3}}, new Object[] {"n", "a"}));
      assertEquals(2, m.getRowCount());
      assertEquals("Bb", m.getValueAt(0, 0));
      assertEquals(2, t.getColumnCount());
    });
  }

  @Test(timeout=5000)
  public void filtersMatchTextAndSkipNulls()
  {
    // Values are compared as text: 10 equals "10" but not "1". Null is never included, even for
    // "null" or an empty pattern.
    assertTrue(new EqualsStringFilter("10").includeValue(10));
    assertFalse(new EqualsStringFilter("1").includeValue(10));
    assertFalse(new EqualsStringFilter("null").includeValue(null));
    assertFalse(new StartsWithStringFilter("").includeValue(null));
    assertFalse(new DateFilter("").includeValue(null));
  }
}
