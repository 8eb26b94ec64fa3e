package shag.table;

import java.util.Arrays;
import java.util.List;

/**
 * A table model that shows a table of bean properties as columns.
 */
public class BeanTableModel extends UsefulTableModel
{
  /**
   * Creates a table model.
   *
   * @param columns
   *   Describes the columns that define the table.
   */
  public BeanTableModel(BeanColumn[] columns)
  {
    _bbtm = new BasicBeanTableModel(columns);
    // The basic model is the root source. Row indexes given to this model are view rows and are
    // translated with getRootSourceRow.
    setSourceTableModel(_bbtm);
  }

	/** Gets the data objects contained by this table. */
	public Object[] getData()
	{
		return _bbtm.getData();
	}

	/** Sets the data objects contained by this table. */
	public void setData(Object[] data)
	{
		_bbtm.setData(data);
	}

	/** Gets the data object at the given row in the table. */
	public Object getObjectAt(int rowIndex)
	{
		// rowIndex is a view row, for example the third row after sorting, and is mapped to its
		// index in the data array.
		return _bbtm.getObjectAt(getRootSourceRow(rowIndex));
	}

	/** Sets the data object at the given row in the table. */
	public void setObjectAt(Object o, int rowIndex)
	{
		_bbtm.setObjectAt(o, getRootSourceRow(rowIndex));
	}

	/**
	 * Gets the index of the given object in the displayed view of this table.
	 * If the object cannot be found, returns -1.
	 */
	public int indexOf(Object obj)
	{
		if(getData() == null) return -1;
    
		int index = -1;
		// The scan covers view rows in displayed order and stops at the first row whose object
		// equals obj. A hidden row is never found.
		for(int i=0; index==-1 && i<getRowCount(); i++)
		{
			if(getObjectAt(i).equals(obj)) index = i;
		}

		return index;
	}

	/**
	 * Gets the index of the given object in the underlying data source of this
	 * table. If the object cannot be found, returns -1.
	 */
	public int rootIndexOf(Object obj)
	{
		// This index ignores sort and filter, so it can point at a row that is not currently
		// displayed.
		if(getData() == null) return -1;
		List<Object> list = Arrays.asList(getData());
    
		return list.indexOf(obj);
	}

  private BasicBeanTableModel _bbtm;
}
