/*
 * Tests that master tables and lists pass their selection to a detail panel, to a bound property,
 * and to a MasterController in both directions. Each test runs on the event thread. model() gives
 * a fresh three-row table of "Ann", "Bob" and "Cid". Holder stores a value and counts setValue
 * calls.
 */
package shag.master;

import static org.junit.Assert.*;

import java.awt.EventQueue;

import javax.swing.JLabel;

import org.junit.Test;

import shag.bind.BindController;
import shag.list.UsefulListPanelTest.Cities;
import shag.table.BeanColumn;
import shag.table.BeanTableModel;

public class MasterDetailTest
{
  /**
   * sets counts setValue calls, so a test can check the detail is written once per change.
   */
  public static class Holder
  {
    public Object getValue() { return value; }
    public void setValue(Object v) { value = v; sets++; }
    public Object value;
    public int sets;
  }

  private static BeanTableModel model()
  {
    BeanTableModel m = new BeanTableModel(new BeanColumn[] {BeanColumn.create("Name", String.class)});
    m.setData(new Object[] {"Ann", "Bob", "Cid"});
    return m;
  }

  private static String text(ToStringDetailPanel d)
  {
    return ((JLabel) d.getComponent(0)).getText();
  }

  @Test(timeout = 10000)
  public void splitPanesShowTheSelection() throws Exception
  {
    EventQueue.invokeAndWait(() -> {
      ToStringDetailPanel d = new ToStringDetailPanel();
      MasterTableSplitPane tsp = new MasterTableSplitPane(model(), d, "detail");
      tsp.getMasterTable().setRowSelectionInterval(1, 1);
      assertEquals("Bob", text(d));
      // With no selection the detail label shows the empty string.
      tsp.getMasterTable().clearSelection();
      assertEquals("", text(d));
      Holder h = new Holder();
      // After setDetail, each selection change writes the selected row's object into h's value
      // property.
      tsp.getMasterTable().setDetail(h, "value");
      tsp.getMasterTable().setRowSelectionInterval(2, 2);
      assertEquals("Cid", h.value);

      Cities c = new Cities();
      d = new ToStringDetailPanel();
      MasterListSplitPane lsp = new MasterListSplitPane(c, d, "detail");
      lsp.getMasterListPanel().setSelectedObject(c.data.get(1));
      assertEquals("Rome", text(d));
      lsp.getMasterListPanel().setSelectedObject(null);
      assertEquals("", text(d));
    });
  }

  @Test(timeout = 10000)
  public void bindControllerTellsTheTable() throws Exception
  {
    EventQueue.invokeAndWait(() -> {
      BindController bc = new BindController();
      BindableMasterTable t = new BindableMasterTable(model());
      // Binding links the table's detailValue with bc's "pick" both ways: setting pick to Cid
      // selects row 2, and selecting row 0 sets pick to Ann.
      t.bind("detailValue", bc, "pick");
      bc.set("pick", "Cid");
      assertEquals(2, t.getSelectedRow());
      t.setRowSelectionInterval(0, 0);
      assertEquals("Ann", bc.get("pick"));
      // After unbind neither direction applies: the selection and pick stay as they were.
      t.unbind("detailValue");
      bc.set("pick", "Bob");
      assertEquals(0, t.getSelectedRow());
      t.setRowSelectionInterval(2, 2);
      assertEquals("Bob", bc.get("pick"));
    });
  }

  @Test(timeout = 10000)
  public void masterControllerFollowsTheTable() throws Exception
  {
    EventQueue.invokeAndWait(() -> {
      MasterController mc = new MasterController();
      Holder h = new Holder();
      mc.setDetail(h, "value");
      BindableMasterTable t = new BindableMasterTable(model());
      t.bind("detailValue", mc, "detailValue");
      // sets is reset after binding, so only the selection change below is counted: one change,
      // exactly one setValue.
      h.sets = 0;
      t.setRowSelectionInterval(1, 1);
      assertEquals("Bob", mc.getDetailValue());
      assertEquals("Bob", h.value);
      assertEquals(1, h.sets);
      mc.set("detailValue", "Ann");
      assertEquals(0, t.getSelectedRow());
      assertEquals("Ann", t.getDetailValue());

      // A value not in the table leaves the selection at row 0.
      mc.set("detailValue", "Zed");
      assertEquals(0, t.getSelectedRow());
      t.setRowSelectionInterval(1, 1);
      // Clearing the selection pushes null through the controller to the holder.
      t.clearSelection();
      assertEquals(-1, t.getSelectedRow());
      assertNull(mc.get("detailValue"));
      assertNull(h.value);
    });
  }
}
