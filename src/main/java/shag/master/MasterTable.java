package shag.master;

import javax.swing.event.ListSelectionEvent;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import shag.table.BeanTableModel;
import shag.table.UsefulTable;

/**
 * A {@link UsefulTable} with mastered properties. <code>MasterTable</code>
 * has the ability to update properties in an object whenever the selection
 * on the table changes. This behavior becomes interesting when compared to
 * a {@link shag.master.BindableMasterTable}, which uses callbacks to effect
 * updates in a controlling object, which can then be used to bind actual
 * detail panels at some level of indirection. While the latter implementation is
 * more flexible behaviorally speaking, the implementation is significantly more
 * tricky to write and document. <code>MasterTable</code> may be preferred for
 * simple uses.
 * <p>
 * <code>MasterTable</code> can be used in several ways. The easiest of these
 * is probably to use it to control a {@link shag.master.PropertyDetailPanel},
 * which relies on a {@link shag.master.DetailPanel} implementation to manage
 * rendering of a bean. In this case, {@link #setDetail} is pointed at the
 * <code>PropertyDetailPanel</code>, and the property <code>"detail"</code> is
 * given. The table then sets the <code>PropertyDetailPanel</code>'s
 * <code>detail</code> property to the selected bean.
 * <p>
 * Another way to use <code>MasterTable</code> is to attach it directly to an
 * object. In this case, the table relies on the Apache BeanUtils
 * <code>PropertyUtils</code> class to actually effect property changes.
 */
public class MasterTable extends UsefulTable
{
  /** Constructs a <code>MasterTable</code> from the given model. */
  public MasterTable(BeanTableModel model)
  {
    super(model);
  }

  /**
   * Sets the destination of selection events to the given aggregate component
   * and property name.
   *
   * @param detailObject
   *   The object to manipulate each time the selection changes.
   * @param propertyName
   *   The property (or index number of the property) to modify on
   *   <code>detailObject</code>.
   */
  public void setDetail(Object detailObject, String propertyName)
  {
    _detail = detailObject;
    _detailProperty = propertyName;

    updateDetail();
  }

  /**
   * Updates the detail object, if it is not null, to the currently selected
   * object in the table.<P>
   *
   * <code>PropertyUtils.setProperty</code> is called inside try-catch to set
   * the detail object and property to the selected object. If an exception is
   * caught, does nothing.
   */
  protected void updateDetail()
  {
    // With no detail object, selection changes update nothing.
    if(_detail == null) return;

    try
    {
      // Failures either in reading the selected object or in setting the property are logged and
      // dropped. The detail then keeps its previous value.
      PropertyUtils.setProperty(_detail, _detailProperty,
        ((BeanTableModel)getModel()).getObjectAt(getSelectedRow()));
    }
    catch(Exception exc) {
      if(_Log.isErrorEnabled()) {
        _Log.error("Unable to set detail object; doing nothing.", exc);
      }
    }
  }

  /**
   * Overrides parent method to update the detail component and to make sure
   * that the selection is visible.
   */
  public void valueChanged(ListSelectionEvent lsevt)
  {
    super.valueChanged(lsevt);

    // Intermediate events while the user drags a selection are skipped, so the detail is set once,
    // when the selection settles.
    if(!lsevt.getValueIsAdjusting())
    {
      // Scrolling needs a selected row, but updateDetail runs even when nothing is selected.
      if(getSelectedRow() != -1) {
        scrollRectToVisible(getCellRect(getSelectedRow(),
          getSelectedColumn(), true));
      }
      updateDetail();
    }
  }

  /**
   * Overrides parent method to sync the table on "showing=true".
   */
  public void addNotify()
  {
    super.addNotify();

    // This syncs the detail with the current selection once the table becomes displayable, before
    // any selection event has arrived.
    updateDetail();
  }

  private static final Log _Log = LogFactory.getLog(MasterTable.class);

  // Instance attributes
  private Object _detail;
  private String _detailProperty;
}
