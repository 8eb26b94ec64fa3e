package shag.list.controller;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import shag.table.BeanColumn;

/**
 * Supplies the data and behaviour of a {@link shag.list.UsefulListPanel}.
 */
public interface UsefulListController
{
	String getListTitle();
	BeanColumn[] getListSpec();
	Object[] getData();
	/** Preferred column widths, or null for the defaults. */
	int[] getListColumnWidths();
	boolean isListReorderable();
	boolean isListMultiSelectable();
	boolean isListEditable();
	boolean isListDeletable();
	boolean isAdditionAllowed();
	/** Editors by column, or null; a null entry keeps the default. */
	TableCellEditor[] getListCellEditors();
	/** Renderers by column, or null; a null entry keeps the default. */
	TableCellRenderer[] getListCellRenderers();
	/** Returns true if the list changed. */
	boolean edit(Object o);
	/** Moves the object to the given row; returns true if the list changed. */
	boolean move(Object o, int newIndex);
	void delete(Object o);
	/** The object last added, edited or moved. */
	Object getLastTouched();
}
