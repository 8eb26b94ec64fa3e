package shag.master;

import shag.list.UsefulListPanel;
import shag.list.controller.UsefulListController;
import shag.table.BeanTableModel;
import shag.table.UsefulTable;

/**
 * A {@link UsefulListPanel} with mastered properties.<P>
 *
 * <code>MasterListPanel</code> is intended as the master part of a
 * master-detail view. It relies on a {@link MasterTable} and converts
 * selection events into changes to a property of a designated "detail"
 * object, which is set in a separate step.<P>
 */
public class MasterListPanel extends UsefulListPanel
{
  /** Constructs a master list using the given controller. */
  public MasterListPanel(UsefulListController controller)
  {
    super(controller);
  }

  /**
   * Sets the destination of selection events to the given aggregate component
   * and property name.
   *
   * @see MasterTable#setDetail
   */
  public void setDetail(Object detailObject, String propertyName)
  {
    // _masterTable is assigned only in createUsefulTable, so that must have run before this is
    // called.
    _masterTable.setDetail(detailObject, propertyName);
  }

  /** Gets this panel's master list. */
  public MasterTable getMasterTable()
  {
    return _masterTable;
  }

  // Overrides parent method to create a MasterTable
  protected UsefulTable createUsefulTable(BeanTableModel btm)
  {
    // _masterTable has no field initializer, so a value assigned here during superclass
    // construction is not overwritten afterwards.
    _masterTable = new MasterTable(btm);
    return _masterTable;
  }

  private MasterTable _masterTable;
}
