package shag.table;

/**
 * Decides which values of a column are shown by a
 * {@link ColumnFilterable} model.
 */
public interface ValueFilter
{
  /** Returns true if rows with this column value are kept. */
  public boolean includeValue(Object value);

  /** Gets the value this filter was made from. */
  public Object getParameter();
}
