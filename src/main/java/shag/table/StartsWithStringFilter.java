package shag.table;

/**
 * Keeps values whose text starts with the given text, ignoring case.
 */
public class StartsWithStringFilter implements ValueFilter
{
  public StartsWithStringFilter(String text)
  {
    _text = text;
  }

  public boolean includeValue(Object value)
  {
    return value != null &&
      getText(value).toUpperCase().startsWith(_text.toUpperCase());
  }

  public Object getParameter()
  {
    return _text;
  }

  /** Gets the text of a non-null value that is compared. */
  protected String getText(Object value)
  {
    return value.toString();
  }

  private String _text;
}
