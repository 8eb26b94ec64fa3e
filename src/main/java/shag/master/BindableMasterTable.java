package shag.master;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import shag.bind.BindDestination;
import shag.bind.BindDestinationHelper;
import shag.bind.BindSource;
import shag.table.BeanTableModel;

/**
 * A {@link MasterTable} that can participate in the <code>shag</code> bind
 * process. By allowing binding, a {@link shag.bind.BindController} can be
 * interposed between the master table and a detail panel. If a component other
 * than the provided {@link PropertyDetailPanel} must be used,
 * <code>BindableMasterTable</code> allows the component to share in the role
 * of "bind controller" that would normally be filled by a
 * {@link shag.master.MasterController}.
 * <p>
 * In order to function as the bind destination, it enables a property,
 * <code>detailValue</code>, that is updated with the value of the bean
 * currently selected in the table. Thus, a
 * <code>MasterController</code> can use its "detailValue" property to bind
 * to this table's <code>detailValue</code> property. Any other detail
 * component could then obtain the detail object by binding to the master
 * controller's "detailValue" property, which is updated via the
 * <code>shag</code> binding mechanism whenever the table changes selection.
 * A <code>BindableMasterTable</code> can also make itself select a bean, given
 * an explicit bean value as the value of a detail-like property.
 */
public class BindableMasterTable extends MasterTable implements BindDestination
{
  // Constructs a BindableMasterTable.
  public BindableMasterTable(BeanTableModel model)
  {
    super(model);
  }

  /**
   * Returns the value bound to this table's detail property. This value
   * will be updated to reflect the detail bean value whenever the current
   * selection changes.
   */
  public Object getDetailValue()
  {
    return _detailValue;
  }

  /**
   * Overrides parent method; this override updates the detail property.
   * Notifies bound sources of the change.
   */
  protected void updateDetail()
  {
    // The parent first pushes the selected bean into any plain detail object; only then is the
    // bindable detailValue refreshed.
    super.updateDetail();

    // The model maps the view row to its data row, so the stored value is the bean itself,
    // whatever sort or filter is applied.
    _detailValue = ((BeanTableModel)getModel()).
      getObjectAt(getSelectedRow());

    // Sources are notified only after _detailValue is assigned, so a bound source that reads
    // getDetailValue gets the new bean.
    _bdHelper.notifySources(this, "detailValue");
  }

  /**
   * Implements the BindDestination interface; delegates to a
   * {@link BindDestinationHelper}.
   */
  public void bind(String destProperty, BindSource src, String srcProperty)
  {
    _bdHelper.bind(this, destProperty, src, srcProperty);
  }

  /**
   * Implements the {@link BindDestination} interface. If
   * <code>destProperty</code> equals "detailValue", then this method attempts
   * to locate the value of <code>srcProperty</code> on <code>src</code> in the
   * bean table model. If it is found, its row is selected on the table.
   * Otherwise, fails silently.
   * <p>
   * In either case, this method guarantees that only a single selection
   * change will be issued on the table as a result of a binding.
   */
  public void bindUpdate(String destProperty, Object src, String srcProperty)
  {
    if("detailValue".equals(destProperty)) {
      // Any reflection failure below is logged and returns, leaving the table's selection
      // unchanged.
      Object detailValue = null;
      try {
        detailValue = PropertyUtils.getProperty(src, srcProperty);
      }
      catch(IllegalAccessException iaexc) {
        if(_Log.isErrorEnabled()) {
          _Log.error("Problematic bind update", iaexc);
        }
        return;
      }
      catch(InvocationTargetException itexc) {
        if(_Log.isErrorEnabled()) {
          _Log.error("Problematic bind update", itexc);
        }
        return;
      }
      catch(NoSuchMethodException nsmexc) {
        if(_Log.isErrorEnabled()) {
          _Log.error("Problematic bind update", nsmexc);
        }
        return;
      }

      // This is the position in the unsorted, unfiltered data, matched with equals. With
      // duplicates the first match wins, and a null value matches the first null element.
      int dataIndex = Arrays.asList(((BeanTableModel)getModel()).getData()).
        indexOf(detailValue);

      // A value that is not among the table's data is ignored, and the current selection stays.
      if(dataIndex == -1) {
        return;
      }

      // Find the view row backed by that data row. If the bean is filtered out of view, nothing
      // matches and the selection is left alone. The return after one setSelectionInterval keeps
      // it to a single selection change.
      for(int i = 0; i < getRowCount(); i++) {
        if(((BeanTableModel)getModel()).getRootSourceRow(i) == dataIndex) {
          getSelectionModel().setSelectionInterval(i, i);
          return;
        }
      }
    }
  }

  /**
   * Implements the {@link BindDestination} interface; delegates to a
   * {@link BindDestinationHelper}.
   */
  public void unbind(String destProperty)
  {
    _bdHelper.unbind(this, destProperty);
  }

  private static final Log _Log = LogFactory.getLog(BindableMasterTable.class);

  // Instance attributes
  private Object _detailValue;

  /**
   * Each table owns its own helper, so bindings are never shared between tables.
   */
  private BindDestinationHelper _bdHelper = new BindDestinationHelper();
}
