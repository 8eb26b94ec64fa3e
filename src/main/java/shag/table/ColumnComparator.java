package shag.table;

import java.util.Comparator;

import javax.swing.table.TableModel;

/**
 * Compares row indexes of a table model by the values in one column. Values
 * of the same <code>Comparable</code> class use <code>compareTo</code>, other
 * values compare by their text, and nulls come first.
 */
public class ColumnComparator implements Comparator<Integer>
{
  public ColumnComparator(TableModel model, int column)
  {
    _model = model;
    _column = column;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public int compare(Integer row1, Integer row2)
  {
    Object v1 = _model.getValueAt(row1, _column);
    Object v2 = _model.getValueAt(row2, _column);

    if(v1 == null || v2 == null) {
      return (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
    }
    if(v1 instanceof Comparable && v1.getClass() == v2.getClass()) {
      return ((Comparable)v1).compareTo(v2);
    }
    return v1.toString().compareTo(v2.toString());
  }

  private TableModel _model;
  private int _column;
}
