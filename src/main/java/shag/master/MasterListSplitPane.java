package shag.master;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import shag.list.controller.UsefulListController;

/**
 * A split pane that displays a master list on one side and a detail view on
 * the other. This subclass of <code>JSplitPane</code> instantiates
 * a {@link MasterListPanel} and a {@link PropertyDetailPanel} for its
 * sides, and does some behind-the-scenes work to coordinate the views.
 * <p>
 * Users should customize by configuring the {@link #getMasterListPanel
 * MasterListPanel} and the detail view. Additionally, any view refresh
 * should be delegated to the <code>MasterListPanel</code>.
 */
public class MasterListSplitPane extends JSplitPane
{
  /**
   * Constructs a <code>MasterListSplitPane</code> using the given controller
   * to provide type-specific behavior.
   *
   * @param controller
   *  Encapsulates bean-specific behavior.
   * @param detailView
   *  The user interface component that will show the master list's selection.
   * @param propertyName
   *  The property on the detail view to use when synchronizing with the list.
   */
  public MasterListSplitPane(UsefulListController controller,
    JComponent detailView, String propertyName)
  {
    // The master list must exist before createComponents wires it to the detail panel, and the
    // layout uses both panels, so this order is required.
    createComponents(new MasterListPanel(controller),
      detailView, propertyName);
    layoutComponents();
  }

  /**
   * Gets the master list, which comprises the left-hand side of the split
   * pane.
   */
  public MasterListPanel getMasterListPanel()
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
  private void createComponents(MasterListPanel masterList,
    JComponent detailView, String propertyName)
  {
    _master = masterList;
    // The caller's view is wrapped in a PropertyDetailPanel; the panel, not the raw view, receives
    // the selected bean.
    _detail = new PropertyDetailPanel(detailView, propertyName);

    // "detail" is the PropertyDetailPanel property that receives the selected bean. setDetail also
    // pushes the current selection right away.
    _master.setDetail(_detail, "detail");
  }

  // Lays out the two panels in this split pane.
  private void layoutComponents()
  {
    // The list panel is added as is, with no extra scroll pane.
    setLeftComponent(_master);
    setRightComponent(_detail);
  }

  // Instance attributes
  private MasterListPanel _master;
  private PropertyDetailPanel _detail;
}
