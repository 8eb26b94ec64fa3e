package shag.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table over a {@link BeanTableModel} whose rows sort by the column whose
 * header is clicked; a second click on that header reverses the order.
 */
public class UsefulTable extends JTable
{
  public UsefulTable(BeanTableModel model)
  {
    super(model);
    _sortable = true;
    getTableHeader().addMouseListener(new HeaderListener());
  }

  /** Sets whether header clicks sort the rows. */
  public void setSortable(boolean sortable)
  {
    _sortable = sortable;
  }

  /**
   * Sets each column's preferred width to its widest rendered cell, and to
   * its header too if <code>includeHeaders</code> is true.
   */
  public static void calcColumnWidths(JTable table, boolean includeHeaders)
  {
    for(int col=0; col<table.getColumnCount(); col++)
    {
      TableColumn column = table.getColumnModel().getColumn(col);
      int width = 0;

      if(includeHeaders && table.getTableHeader() != null) {
        TableCellRenderer r = column.getHeaderRenderer();
        if(r == null) r = table.getTableHeader().getDefaultRenderer();
        width = r.getTableCellRendererComponent(table, column.getHeaderValue(),
          false, false, -1, col).getPreferredSize().width;
      }

      for(int row=0; row<table.getRowCount(); row++) {
        width = Math.max(width, table.prepareRenderer(
          table.getCellRenderer(row, col), row, col).getPreferredSize().width);
      }

      column.setPreferredWidth(width + table.getIntercellSpacing().width);
    }
  }

  // Sorts by the clicked column through the model's ColumnSortable calls.
  private class HeaderListener extends MouseAdapter
  {
    public void mouseClicked(MouseEvent mevt)
    {
      int col = columnAtPoint(mevt.getPoint());
      if(!_sortable || col == -1) return;

      col = convertColumnIndexToModel(col);
      ColumnSortable cs = (ColumnSortable)getModel();

      if(cs.getSortingColumn() == col) {
        cs.setAscending(!cs.isAscending());
      }
      else {
        cs.setSortingColumn(col);
        cs.setAscending(true);
      }
      cs.sortByColumn();
    }
  } // HeaderListener

  private boolean _sortable;
}
