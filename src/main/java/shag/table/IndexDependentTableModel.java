/*
 * Shows another TableModel's rows through an index list that maps each view row to a source row,
 * while columns, values and edits pass straight through to the source. A null list means rows map
 * one to one. Subclasses supply a list by overriding processTable, which runs again whenever the
 * source changes or is replaced. The model listens to whichever source it currently holds.
 */
package shag.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class IndexDependentTableModel extends AbstractTableModel
                                      implements TableModelListener
{
 private TableModel _source = null;
 /**
  * Entry i is the source row shown at view row i; it stays null unless processTable returns a
  * list.
  */
 private List<Integer> _indexList = null;



 public IndexDependentTableModel() {}
 public IndexDependentTableModel(TableModel source)
 {
  this();
  setSourceTableModel(source);
 }



 public TableModel getSourceTableModel()
 {
  return _source;
 }
 public void setSourceTableModel(TableModel source)
 {
  // Unregistering from the old source first keeps its later events from rebuilding this model's
  // list.
  stopListeningToSource();
  _source = source;
  startListeningToSource();
  // An index list made for the old source is rebuilt for the new one. There is none while a
  // subclass is still being constructed.
  if (_indexList != null)
   _indexList = processTable();
  fireTableStructureChanged();
 }



 /**
  * Note the necessary constraint: getSourceRow(getRowCount()-1) must
  * not fail.
  */
 public int getSourceRow(int row)
 {
  // Without a list, rows outside the range pass through unchanged; with a list they map to -1, so
  // row 5 of a 3-entry list gives -1.
  if (_indexList == null) // use default
   return row;
  else if (row >= 0 && row < _indexList.size())
   return _indexList.get(row);
  else
   return -1;
 }
 public int getRootSourceRow(int row)
 {
  // Recursing through stacked index-dependent models resolves a view row to the row of the
  // innermost source.
  if (_source instanceof IndexDependentTableModel)
  {
   IndexDependentTableModel idtm = (IndexDependentTableModel)_source;
   return idtm.getRootSourceRow( getSourceRow(row) );
  }
  else
   return getSourceRow(row);
 }
 /**
  * Returning null keeps the identity mapping.
  */
 protected List<Integer> processTable() { return null; }
 protected void updateIndexList()
 {
  _indexList = processTable();
  fireTableDataChanged();
 }
 protected List<Integer> createDefaultIndexList()
 {
  // Needs a non-null source; 3 source rows give [0, 1, 2].
  List<Integer> result = new ArrayList<Integer>(_source.getRowCount());
  for (int i=0; i < _source.getRowCount(); i++)
   result.add( i );
  return result;
 }



 private void startListeningToSource()
 {
  if (_source != null)
   _source.addTableModelListener(this);
 }
 private void stopListeningToSource()
 {
  if (_source != null)
   _source.removeTableModelListener(this);
 }



 public Class<?> getColumnClass(int columnIndex)
  { return _source.getColumnClass(columnIndex); }
 public int getColumnCount()
  { return _source.getColumnCount(); }
 public String getColumnName(int columnIndex)
  { return _source.getColumnName(columnIndex); }
 public int getRowCount()
 {
  if (_indexList == null)
    return _source.getRowCount();
  else
    return _indexList.size();
 }
 public Object getValueAt(int rowIndex, int columnIndex)
  { return _source.getValueAt(getSourceRow(rowIndex),columnIndex); }
 public boolean isCellEditable(int rowIndex, int columnIndex)
  { return _source.isCellEditable(getSourceRow(rowIndex),columnIndex); }
 public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  { _source.setValueAt(aValue, getSourceRow(rowIndex), columnIndex); }
 /**
  * Any source change rebuilds the whole index list. A structure change is passed on as one, so
  * attached tables rebuild their columns.
  */
 public void tableChanged(TableModelEvent tmevt)
 {
  if (tmevt.getFirstRow() == TableModelEvent.HEADER_ROW)
  {
   _indexList = processTable();
   fireTableStructureChanged();
  }
  else
   updateIndexList();
 }
}
