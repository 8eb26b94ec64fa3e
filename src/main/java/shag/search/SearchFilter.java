package shag.search;

/**
 * Narrows a {@link SearchField}'s results to those that match the text typed
 * since the search.
 */
public interface SearchFilter {
  public Object[] filter(Object[] root, String filterString);
}
