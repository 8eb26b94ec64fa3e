package shag.master;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import shag.table.BeanTableModel;

/**
 * A JSplitPane that displays a master table on one side and a
 * {@link PropertyDetailPanel} on the other. This subclass of
 * <code>JSplitPane</code> instantiates a {@link MasterTable} and a
 * {@link PropertyDetailPanel} for its sides, and does some behind-the-scenes
 * work to coordinate the views.
 * <p>
 * Users can configure the {@link #getMasterTable MasterTable} and
 * {@link #getPropertyDetailPanel PropertyDetailPanel} through their getters.
 */
public class MasterTableSplitPane extends JSplitPane
{
  /**
   * Constructs a <code>MasterTableSplitPane</code> with a new
   * <code>MasterTable</code> for the given model.
   *
   * @param master
   *  Determines the contents of the master table.
   * @param detailView
   *  The user interface component that will show the detail of the master
   *  table's selection.
   * @param propertyName
   *  The property on the detail view to use when synchronizing with the table.
   */
  public MasterTableSplitPane(BeanTableModel master, JComponent detailView,
    String propertyName)
  {
    createComponents(new MasterTable(master), detailView, propertyName);
    layoutComponents();
  }

  /**
   * Use this to pass in a table built by the caller, such as a BindableMasterTable; it is wired
   * exactly like the one the other constructor creates.
   */
  public MasterTableSplitPane(MasterTable masterTable, JComponent detailView,
    String propertyName)
  {
    createComponents(masterTable, detailView, propertyName);
    layoutComponents();
  }

  /**
   * Gets the master table, which comprises the left-hand side of the split
   * pane. The returned table is already in a <code>JScrollPane</code>.
   */
  public MasterTable getMasterTable()
  {
    return _master;
  }

  /**
   * Gets the detail panel, which comprises the right-hand side of the split
   * pane.
   */
  public PropertyDetailPanel getPropertyDetailPanel()
  {
    return _detail;
  }

  // Creates the two panels for this split pane and maps them together.
  private void createComponents(MasterTable masterTable,
    JComponent detailView, String propertyName)
  {
    _master = masterTable;
    // The caller's view is wrapped in a PropertyDetailPanel, which is the component the table
    // actually updates.
    _detail = new PropertyDetailPanel(detailView, propertyName);

    // "detail" is the PropertyDetailPanel property that receives the selected bean. The current
    // selection is applied immediately.
    _master.setDetail(_detail, "detail");
  }

  // Lays out the two panels in this split pane.
  private void layoutComponents()
  {
    // The table is wrapped in a scroll pane here, which is why getMasterTable's table already sits
    // in a JScrollPane.
    setLeftComponent(new JScrollPane(_master));
    setRightComponent(_detail);
  }

  // Instance attributes
  private MasterTable _master;
  private PropertyDetailPanel _detail;
}
