package shag.master;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shows a detail view and passes its own <code>detail</code> property on to
 * the view's property of the given name.
 */
public class PropertyDetailPanel extends JPanel
{
  public PropertyDetailPanel(JComponent detailView, String propertyName)
  {
    super(new BorderLayout());
    _detailView = detailView;
    _propertyName = propertyName;
    add(detailView, BorderLayout.CENTER);
  }

  public Object getDetail()
  {
    return _detail;
  }

  /** Sets the detail object and the view's property to it. */
  public void setDetail(Object detail)
  {
    _detail = detail;
    try {
      PropertyUtils.setProperty(_detailView, _propertyName, detail);
    }
    catch(Exception exc) {
      if(_Log.isErrorEnabled()) {
        _Log.error("Unable to set detail view; doing nothing.", exc);
      }
    }
  }

  private static final Log _Log = LogFactory.getLog(PropertyDetailPanel.class);

  // Instance attributes
  private JComponent _detailView;
  private String _propertyName;
  private Object _detail;
}
