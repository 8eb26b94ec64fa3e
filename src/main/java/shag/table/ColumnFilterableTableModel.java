package shag.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * A table model that filters based on a set of {@link ValueFilter}s.
 */
public class ColumnFilterableTableModel extends IndexDependentTableModel
  implements ColumnFilterable
{
  /**
   * Constructs a new empty instance of this class. This is useful
   * if the source data model needs to be substituted (e.g. for bean tables).
   */
  public ColumnFilterableTableModel()
  {
    super();

    init();
  }

  /**
   * Constructs an instance of this class, using the given model as the
   * data source.
   */
  public ColumnFilterableTableModel(TableModel source)
  {
    super(source);

    init();
  }

  /**
   * Gets the current set of column filters; this map is live.
   */
  public Map<Integer, ValueFilter> getColumnFilters()
  {
    // Edits to this map change filtering too, but only after applyColumnFilters.
    return _filters;
  }

  /**
   * Removes an existing column filter or adds a new one. To remove a filter,
   * pass a null filter.
   */
  public void setColumnFilter(int column, ValueFilter filter)
  {
    // A second filter for the same column replaces the first, and null removes it.
    if(filter == null) {
      _filters.remove(column);
    }
    else {
      _filters.put(column, filter);
    }
  }

  /**
   * Applies the current set of column filters to the data model.
   */
  public void applyColumnFilters()
  {
    // The visible row list is rebuilt from the source model with the current filters.
    updateIndexList();
  }

  /**
   * Clears all column filters and applies the change to the model.
   */
  public void clearAllColumnFilters()
  {
    _filters.clear();
    applyColumnFilters();
  }

  // Implements the IndexDependentTableModel contract
  protected List<Integer> processTable()
  {
    // A row is kept only if every filter accepts its source value, and checking stops at the first
    // rejection. With no filters all rows are kept, in source order.
    List<Integer> result = new ArrayList<Integer>();

    for(int row=0; row<getSourceTableModel().getRowCount(); row++)
    {
      Iterator<Integer> it = _filters.keySet().iterator();
      boolean include = true;

      while(it.hasNext() && include)
      {
        Integer col = it.next();
        ValueFilter vf = _filters.get(col);

        // Filters see the source model's value for the column, not this model's.
        include = vf.includeValue(getSourceTableModel().getValueAt(row, col));
      }

      if(include) {
        result.add(row);
      }
    }

    return result;
  }

  // Initializes this class.
  private void init()
  {
    _filters = new HashMap<Integer, ValueFilter>();
  }

  // Instance attributes
  private Map<Integer, ValueFilter> _filters;
}
