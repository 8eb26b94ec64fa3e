package shag.search;

/**
 * Finds the objects a {@link SearchField} offers for a search text. It is
 * called off the event dispatch thread.
 */
public interface Searcher {
  public Object[] search(String text);
}
