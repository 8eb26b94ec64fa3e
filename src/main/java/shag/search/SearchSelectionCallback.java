package shag.search;

/**
 * Hears each object chosen in a {@link SearchField}.
 */
public interface SearchSelectionCallback {
  public void searchSelected(Object selected);
}
