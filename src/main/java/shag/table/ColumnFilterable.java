package shag.table;

import java.util.Map;

/**
 * Provides the basic architecture required for filtering on columns.  Column
 * filters can be created and removed as required and will take effect upon
 * the next call to applyColumnFilters.
 */
public interface ColumnFilterable
{

  public Map<Integer, ValueFilter> getColumnFilters();
  /**
   * A null filter clears the column. No change is visible until applyColumnFilters.
   */
  public void setColumnFilter(int column, ValueFilter filter);
  public void applyColumnFilters();
  public void clearAllColumnFilters();

}
