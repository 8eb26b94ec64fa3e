package shag.table;

import javax.swing.table.AbstractTableModel;

/**
 * A table model with one row per data object and one column per
 * {@link BeanColumn}. It is the root source of a {@link BeanTableModel}.
 */
public class BasicBeanTableModel extends AbstractTableModel
{
  public BasicBeanTableModel(BeanColumn[] columns)
  {
    _columns = columns;
    _data = new Object[0];
  }

  /** Gets the data objects, one per row. */
  public Object[] getData()
  {
    return _data;
  }

  /** Sets the data objects, one per row. */
  public void setData(Object[] data)
  {
    _data = data;
    fireTableDataChanged();
  }

  /** Gets the data object at the given row, or null outside the data. */
  public Object getObjectAt(int rowIndex)
  {
    if(_data == null || rowIndex < 0 || rowIndex >= _data.length) return null;
    return _data[rowIndex];
  }

  /** Replaces the data object at the given row. */
  public void setObjectAt(Object o, int rowIndex)
  {
    _data[rowIndex] = o;
    fireTableRowsUpdated(rowIndex, rowIndex);
  }

  public int getRowCount()
  {
    return (_data == null) ? 0 : _data.length;
  }

  public int getColumnCount()
  {
    return _columns.length;
  }

  public String getColumnName(int columnIndex)
  {
    return _columns[columnIndex].getHeaderName();
  }

  public Class<?> getColumnClass(int columnIndex)
  {
    return _columns[columnIndex].getColumnClass();
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    return _columns[columnIndex].getValue(_data[rowIndex]);
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return _columns[columnIndex].isEditable();
  }

  public void setValueAt(Object value, int rowIndex, int columnIndex)
  {
    _columns[columnIndex].setValue(_data[rowIndex], value);
    fireTableCellUpdated(rowIndex, columnIndex);
  }

  private BeanColumn[] _columns;
  private Object[] _data;
}
