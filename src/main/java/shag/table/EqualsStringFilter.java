package shag.table;

/**
 * Keeps values whose text equals the given text.
 */
public class EqualsStringFilter implements ValueFilter
{
  public EqualsStringFilter(String text)
  {
    _text = text;
  }

  public boolean includeValue(Object value)
  {
    return value != null && value.toString().equals(_text);
  }

  public Object getParameter()
  {
    return _text;
  }

  private String _text;
}
