package shag.table;

/**
 * A table model whose rows can be ordered by one column; see
 * {@link ColumnSortableTableModel}.
 */
public interface ColumnSortable
{
  public int getSortingColumn();
  public boolean isAscending();
  public void setSortingColumn(int column);
  public void setAscending(boolean ascending);
  public void sortByColumn();
}
