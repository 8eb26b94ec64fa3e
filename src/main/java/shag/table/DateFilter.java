package shag.table;

import java.text.DateFormat;

/**
 * Keeps dates whose text, as the table shows it, starts with the given text.
 */
public class DateFilter extends StartsWithStringFilter
{
  public DateFilter(String text)
  {
    super(text);
  }

  protected String getText(Object value)
  {
    return DateFormat.getDateInstance().format(value);
  }
}
