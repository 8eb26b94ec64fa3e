package shag.master;

import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import shag.bind.BindController;

/**
 * A {@link shag.bind.BindController} that can participate in a bind process
 * with a {@link MasterTable}. There are two possible use cases:
 * <p>
 * <ol>
 * <li>Synchronize user interface components' values with the values in a
 * given object, if the user interface component is a "detail" of a "master"
 * component (such as a list or table). In this scenario, the object is
 * specified in {@link #setDetail}.
 * <li>Create a bean and expose its property values to the <code>shag</code>
 * bind process. In this scenario, a <code>DynaClass</code> can optionally
 * be provided in the constructor.
 * </ol>
 * <p>
 * <code>MasterController</code> implements a single bindable property,
 * detailValue. When used for the first use case, this property is the one
 * that should be bound to the detail of a {@link BindableMasterTable}.
 * When used for the second use case, this property can be used for any purpose.
 */
public class MasterController extends BindController
{

  /** Creates a <code>MasterController</code>. */
  public MasterController()
  {
    super();
  }

  /**
   * Creates a <code>MasterController</code> based on the given DynaClass.
   */
  public MasterController(DynaClass dc)
  {
    super(dc);
  }

  /**
   * Sets the details object of this controller.
   *
   * @param detailObject
   *  The object whose value (or values) will change when the selection
   *  on the controlled master table changes.
   * @param propertyName
   *  The property (or index number of the property) to modify on
   *  <code>detailObject</code>.
   */
  public void setDetail(Object detailObject, String propertyName)
  {
    // Both fields must be set before updateDetail. It immediately writes the current detailValue,
    // which is null if none has been set yet, into the new detail object.
    _detail = detailObject;
    _detailProperty = propertyName;

    updateDetail();
  }

  /**
   * Gets the value bound to this controller's <code>detailValue</code>
   * property.
   */
  public Object getDetailValue()
  {
    return _detailValue;
  }

  /**
   * Overrides parent method, to update the detail object when a change occurs
   * to this controller's <code>detailValue</code> property, and to fire the
   * change to bound parties.
   */
  public void set(String name, Object value)
  {
    // Only detailValue is kept locally. The detail object is updated before super.set runs, and
    // super.set is still called for every name, this one included.
    if("detailValue".equals(name)) {
      _detailValue = value;
      updateDetail();
    }

    super.set(name, value);
  }

  /**
   * Synchronizes the value in <code>detail</code>.
   */
  protected void updateDetail()
  {
    // With no detail object there is nothing to sync. _detailValue is still kept, so a later
    // setDetail applies it.
    if(_detail == null) {
      return;
    }

    try {
      // On failure the exception is logged and dropped, and the detail object keeps its old value.
      PropertyUtils.setProperty(_detail, _detailProperty, _detailValue);
    }
    catch(Exception exc) {
      if(_Log.isErrorEnabled()) {
        _Log.error("Unable to set detail object; doing nothing.", exc);
      }
    }
  }

  private static final Log _Log = LogFactory.getLog(MasterController.class);

  // Instance attributes
  private Object _detail;
  private String _detailProperty;
  private Object _detailValue;
}
