package shag.list.controller;

import shag.table.BeanTableModel;
import shag.table.UsefulTable;

/**
 * A list controller that supplies its own table model and is handed the
 * table made from it.
 */
public interface TableCustomizer
{
	BeanTableModel getTableModel();
	void setTable(UsefulTable table);
}
