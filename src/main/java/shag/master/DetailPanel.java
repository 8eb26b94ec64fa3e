package shag.master;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that shows its <code>detail</code> property in a view made by the
 * subclass.
 */
public abstract class DetailPanel extends JPanel
{
  /**
   * Puts the view from {@link #createDetailView} in the panel, then calls
   * {@link #prepareDetailView}.
   */
  public DetailPanel()
  {
    super(new BorderLayout());
    add(createDetailView(), BorderLayout.CENTER);
    prepareDetailView();
  }

  public Object getDetail()
  {
    return _detail;
  }

  /** Sets the detail object and shows it in the view. */
  public void setDetail(Object detail)
  {
    _detail = detail;
    applyDetailToView(detail);
  }

  /** Creates the component that shows the detail. */
  protected abstract JComponent createDetailView();

  /** Shows the given detail, which may be null, in the view. */
  protected abstract void applyDetailToView(Object detail);

  /** Prepares the view once it is in the panel. */
  protected abstract void prepareDetailView();

  // Instance attributes
  private Object _detail;
}
