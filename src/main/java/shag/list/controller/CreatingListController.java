package shag.list.controller;

/**
 * A list controller that can create new items.
 */
public interface CreatingListController extends UsefulListController
{
	/** Returns true if an item was added. */
	boolean add();
}
