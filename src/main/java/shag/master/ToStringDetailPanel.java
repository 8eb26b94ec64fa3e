package shag.master;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A stub detail panel that simply displays the result of
 * {@link Object#toString} on the given object.
 */
public class ToStringDetailPanel extends DetailPanel
{
  /**
   * Creates an empty <code>JLabel</code>.
   */
  protected JComponent createDetailView()
  {
    // The label field is assigned only here, so applyDetailToView depends on createDetailView
    // having run first.
    _defaultDetailView = new JLabel();
    _defaultDetailView.setHorizontalAlignment(SwingConstants.CENTER);

    return _defaultDetailView;
  }

  /**
   * Sets the text of the view to "" or the result of <code>toString</code>.
   */
  protected void applyDetailToView(Object detail)
  {
    // A null detail clears the label instead of printing "null".
    _defaultDetailView.setText(detail != null ? detail.toString() : "");
  }

  /**
   * Implements abstract parent method as a no-op.
   */
  protected void prepareDetailView()
  {
  }

  // Instance attributes
  private JLabel _defaultDetailView;
}
