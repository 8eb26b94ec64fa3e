package shag.list.controller;

import shag.search.SearchField;

/**
 * A list controller that adds the items chosen in a search field.
 */
public interface SearchingListController extends UsefulListController
{
	SearchField getListSearchField();
	String getListSearchPrompt();
	/** Returns true if the item was added. */
	boolean add(Object o);
}
