package shag.table;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Describes a column for <code>BasicBeanTableModel</code>.
 *
 * <p>Column descriptions can be used multiple times for creating table models.
 */
public abstract class BeanColumn
{
  /**
   * Creates an object column.
   *
   * @param headerName
   *  The name to display as the header for this table column.
   * @param columnClass
   *  The class of objects to display in this column.
   */
  public static BeanColumn create(String headerName, Class<?> columnClass)
  {
    // The cell shows the row object itself, and this column is never editable.
    return new ObjectColumn(headerName, columnClass);
  }

  /**
   * Creates a column that reports bean property values.
   *
   * @param headerName
   *  The name to display as the header for this table column.
   * @param propertyName
   *  The name of the bean property shown in this column.
   * @param columnClass
   *  The class of objects to display in this column.
   */
  public static BeanColumn create(String headerName, String propertyName,
                                  Class<?> columnClass)
  {
    // Columns made through this overload are read-only.
    return create(headerName, propertyName, false, columnClass);
  }

  /**
   * Creates a column that reports bean property values.
   *
   * @param headerName
   *  The name to display as the header for this table column.
   * @param propertyName
   *  The name of the bean property shown in this column.
   * @param editable
   *  If true, will allow editing of this column in the table view.
   * @param columnClass
   *  The class of objects to display in this column.
   */
  public static BeanColumn create(String headerName, String propertyName,
                                  boolean editable, Class<?> columnClass)
  {
    return new PropertyColumn(headerName, propertyName, editable, columnClass);
  }

  /** Gets the table cell value for the given row. */
  public abstract Object getValue(Object row);

  /** Sets the table cell value for the given row. Undefined when isEditable
   * returns false. */
  protected abstract void setValue(Object row, Object newValue);

  /** Returns true if this column is editable. */
  public abstract boolean isEditable();

  /** Returns the name to display as the header for this table column. */
  public String getHeaderName()
  {
    return _headerName;
  }

  /** Returns the class of objects to display in this column. */
  public Class<?> getColumnClass()
  {
    return _columnClass;
  }

  public abstract String getPropertyName();

  /**
   * The private constructor means only the nested column types below can extend BeanColumn.
   * Instances come only from the create methods.
   */
  private BeanColumn(String headerName, Class<?> columnClass)
  {
    _headerName = headerName;
    _columnClass = columnClass;
  }

  private static class PropertyColumn extends BeanColumn
  {
    private PropertyColumn(String headerName, String propertyName,
      boolean editable, Class<?> columnClass)
    {
      super(headerName, columnClass);
      _propertyName = propertyName;
      _editable = editable;
    }

    public Object getValue(Object row)
    {
      // An empty property name gives a blank column that ignores edits, with no reflection done.
      if("".equals(_propertyName)) return "";
      try {
        // A failure is logged and the cell shows null instead of propagating an exception into
        // table painting.
        return PropertyUtils.getProperty(row, _propertyName);
      }
      catch(Exception exc) {
        if(_Log.isErrorEnabled()) {
          _Log.error("Could not get property " + _propertyName +
            "; returning null.", exc);
        }
        return null;
      }
    }

    protected void setValue(Object row, Object newValue)
    {
      if("".equals(_propertyName)) return;
      try {
        // A failure is logged and the row object is left unchanged.
        PropertyUtils.setProperty(row, _propertyName, newValue);
      }
      catch(Exception exc) {
        if(_Log.isErrorEnabled()) {
          _Log.error("Could not set property " + _propertyName +
            "; doing nothing.", exc);
        }
      }
    }

    public boolean isEditable()
    {
      return _editable;
    }

    public String getPropertyName()
    {
      return _propertyName;
    }

    private String _propertyName;
    private boolean _editable;
  }

  private static class ObjectColumn extends BeanColumn
  {
    private ObjectColumn(String header, Class<?> columnClass)
    {
      super(header, columnClass);
    }

    public Object getValue(Object row)
    {
      return row;
    }

    protected void setValue(Object row, Object newValue)
    {
      // This always throws, so callers must check isEditable, which is always false here, before
      // editing.
      throw new RuntimeException(
        "setValue(Object, Object) not supported by ObjectColumn");
    }

    public boolean isEditable()
    {
      return false;
    }

    public String getPropertyName()
    {
      // There is no bean property, so the column class's toString stands in, e.g. "class
      // java.lang.String".
      return getColumnClass().toString();
    }
  }

  private static Log _Log = LogFactory.getLog(BeanColumn.class);

  private String _headerName;
  private Class<?> _columnClass;
}
