/*
 * Puts an internal ColumnFilterableTableModel between the caller's source and the inherited model,
 * and forwards every filter call to it.
 */
package shag.table;

import java.util.Map;

import javax.swing.table.TableModel;

/**
 * A column-sortable table model whose rows can also be filtered by column.
 */
public class UsefulTableModel extends ColumnSortableTableModel
                              implements ColumnFilterable
{
 private ColumnFilterableTableModel _cftm;



 public UsefulTableModel()
 {
  super();
  _cftm = new ColumnFilterableTableModel();
  // super is called because this class's override sends sources to _cftm, so _cftm remains the
  // inherited model's direct source.
  super.setSourceTableModel(_cftm);
 }
 public UsefulTableModel(TableModel source)
 {
  this();
  setSourceTableModel(source);
 }



 public void setSourceTableModel(TableModel source)
 { _cftm.setSourceTableModel(source); }



 public Map<Integer,ValueFilter> getColumnFilters()
  { return _cftm.getColumnFilters(); }
 public void setColumnFilter(int column, ValueFilter filter)
  { _cftm.setColumnFilter(column, filter); }
 public void applyColumnFilters() { _cftm.applyColumnFilters(); }
 public void clearAllColumnFilters() { _cftm.clearAllColumnFilters(); }
}
