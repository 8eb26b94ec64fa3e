package shag.table;

import java.util.Collections;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * A table model that can be sorted by column. The workflow for applying the
 * sort to the table is:
 * <ol>
 * <li>Use {@link #setSortingColumn} and {@link #setAscending} to specify the
 * column to sort by and its order.
 * <li>Use {@link #sortByColumn} to actually update the table.
 * </ol>
 * Sorting order is determined by a {@link ColumnComparator} applied to the
 * source table model.
 */
public class ColumnSortableTableModel extends IndexDependentTableModel
  implements ColumnSortable
{
  /**
   * Constructs a new empty instance of this class. This is useful if the
   * source data model needs to be substituted (e.g. for bean tables).
   */
  public ColumnSortableTableModel()
  {
    super();

    init();
  }

  /**
   * Constructs an instance of this class, using the given model as the
   * data source.
   */
  public ColumnSortableTableModel(TableModel source)
  {
    super(source);

    init();
  }

	/**
	 * Gets the column index for sorting or -1 if no column should currently be
   * used.
	 */
	public int getSortingColumn()
	{
		return _column;
	}

	/**
	 * Gets the sort direction for the column specified in
   * {@link #getSortingColumn}.
	 */
	public boolean isAscending()
	{
		return _ascending;
	}

	/**
	 * Sets the model's sorting column for use in future sort operations. To
   * disable sorting, use -1.
	 */
	public void setSortingColumn(int column)
	{
		// Setters only record the choice; nothing is re-sorted until sortByColumn.
		_column = column;
	}

	/**
	 * Sets the sort direction to use for a future sort operation. The direction
   * is relative to the sort column currently set with
   * {@link #setSortingColumn}.
	 */
	public void setAscending(boolean ascending)
	{
		_ascending = ascending;
	}

	/**
	 * Updates the table to reflect the currently specified sorting column and
   * direction.
	 */
	public void sortByColumn()
	{
    updateIndexList();
	}

  // Implements the IndexDependentTableModel contract
  protected List<Integer> processTable()
  {
    List<Integer> result = null;

		// Any negative column disables sorting, not just -1. Null is then returned and the base
		// class decides what it means.
		if(getSortingColumn() > -1)
		{
			List<Integer> tempIndexList = createDefaultIndexList();

			// The sort is stable, but the reversal below also reverses ties. For values B,A,B,A at
			// rows 0-3, ascending gives [1,3,0,2] and descending gives [2,0,3,1].
			Collections.sort(tempIndexList,
        new ColumnComparator(getSourceTableModel(), getSortingColumn()));

      if(!_ascending) {
        Collections.reverse(tempIndexList);
      }

			result = tempIndexList;
		}

    return result;
  }

  // Initializes this class.
  private void init()
  {
    // A new model starts unsorted, with ascending as the default direction.
    _column = -1;
    _ascending = true;
  }

  // Instance attributes
  private int _column;
  private boolean _ascending;
}
