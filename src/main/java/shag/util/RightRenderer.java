package shag.util;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that aligns its text to the right.
 */
public class RightRenderer extends DefaultTableCellRenderer
{
 public RightRenderer()
 {
  setHorizontalAlignment(SwingConstants.RIGHT);
 }
}
