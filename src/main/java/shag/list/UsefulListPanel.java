/*
 * Shows the list a UsefulListController supplies as a table, with optional Add, Edit, Delete,
 * Up/Down and search-to-add controls. The constructor builds the actions first, then the UI,
 * because the button panel and scroll buttons read those actions. User input (mouse, keys, popup
 * menu, search field) goes through the do* methods, which ask the controller to change the data
 * and then call refresh to reload the model and reselect the controller's last touched object.
 * Each selection change and setEnabled call re-runs checkActionStates, which recomputes which
 * actions are enabled. Table listeners are attached only between addNotify and removeNotify.
 */
package shag.list;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import shag.list.controller.CreatingListController;
import shag.list.controller.SearchingListController;
import shag.list.controller.TableCustomizer;
import shag.list.controller.UsefulListController;
import shag.search.SearchSelectionCallback;
import shag.table.BeanTableModel;
import shag.table.EqualsStringFilter;
import shag.table.UsefulTable;

public class UsefulListPanel extends JPanel implements SearchSelectionCallback
{

	/**
	 * Order matters: setColumnWidths and both state checks read _table, which only exists once
	 * createUI has run.
	 */
	public UsefulListPanel(UsefulListController controller)
	{
		_controller = controller;
		createActions();
		createUI();
		setColumnWidths(_controller.getListColumnWidths());
		checkActionStates();
		checkComponentStates();
	}

	
	public BeanTableModel getModel()
	{
		return _model;
	}
	
	public UsefulTable getTable()
	{
		return _table;
	}
	
	/**
	 * Returns the object at the table's lead selected row, or null when nothing is selected.
	 */
	public Object getSelectedObject()
	{
		if (_table.getSelectedRow() >= 0)
		{
			return _model.getObjectAt(_table.getSelectedRow());
		}
		return null;
	}
	
	public void setSelectedObject(Object o)
	{
		if (o == null)
		{
			_table.clearSelection();
		}
		else
		{
			int index = _model.indexOf(o);
			_table.getSelectionModel().setSelectionInterval(index, index);
		}
	}
	
	/**
	 * Same result as getSelectedObject, kept for the SearchSelectionCallback side of the panel.
	 */
	public Object getObjectAtSelection()
	{
		return getSelectedObject();
	}
	
	/**
	 * Replaces the object in the selected row; does nothing when no row is selected.
	 */
	public void setObjectAtSelection(Object o)
	{
		if (_table.getSelectedRow() >= 0)
		{
			_model.setObjectAt(o, _table.getSelectedRow());
		}
	}

	/**
	 * Returns one object per selected row, in the order the table reports them, or an empty array
	 * when nothing is selected.
	 */
	public Object[] getSelectedObjects()
	{
		int[] selectedRows = _table.getSelectedRows();
		Object[] objects = new Object[selectedRows.length];
		for (int i = 0; i < objects.length; i++)
		{
			objects[i] = _model.getObjectAt(selectedRows[i]);
		}
		return objects;
	}

	/**
	 * Integer division of viewport height by row height, e.g. 165 pixels at 16 per row gives 10.
	 */
	public int getVisibleRowCount()
	{
		return _table.getPreferredScrollableViewportSize().height / _table.getRowHeight();
	}

	/**
	 * Keeps the current preferred width and sets the height to exactly rows times the row height.
	 */
	public void setVisibleRowCount(int rows)
	{
		_table.setPreferredScrollableViewportSize(
				new Dimension(_table.getPreferredScrollableViewportSize().width, _table.getRowHeight() * rows));
	}

	/**
	 * Reloads all rows from the controller, which drops the table's selection, so callers that
	 * want a row selected must set it again afterwards.
	 */
	public void refresh()
	{
		_model.setData(_controller.getData());
		checkComponentStates();
		revalidate();
	}
	
	public void addListSelectionListener(ListSelectionListener listener)
	{
		if (_table != null)
		{
			_table.getSelectionModel().addListSelectionListener(listener);
		}
	}
	
	public void removeListSelectionListener(ListSelectionListener listener)
	{
		if (_table != null)
		{
			_table.getSelectionModel().removeListSelectionListener(listener);
		}
	}

	/**
	 * Factory hook so subclasses can supply their own UsefulTable for the model.
	 */
	protected UsefulTable createUsefulTable(BeanTableModel btm)
	{
		return new UsefulTable(btm);
	}

	/**
	 * The search field takes input only when the controller currently allows additions and the
	 * panel is enabled.
	 */
	private void checkComponentStates()
	{
		if (_controller instanceof SearchingListController)
		{
			((SearchingListController) _controller).getListSearchField().setEnabled(_controller.isAdditionAllowed() && isEnabled());
		}
		_table.setEnabled(isEnabled());
	}

	/**
	 * A null array leaves the default widths; otherwise column i gets widths[i].
	 */
	private void setColumnWidths(int[] widths)
	{
		if (widths == null)
		{
			return;
		}
		TableColumnModel tcm = _table.getColumnModel();
		for (int i = 0; i < tcm.getColumnCount(); i++)
		{
			tcm.getColumn(i).setPreferredWidth(widths[i]);
		}
	}

	private void createUI()
	{
		setBorder(createBorder());
		Box buttonPanel = createButtonPanel();
		// The box always holds its leading glue, so more than one component means at least one
		// real control was added.
		if (buttonPanel.getComponentCount() > 1)
		{
			setLayout(new BorderLayout(5, 10));
			add(buttonPanel, BorderLayout.NORTH);
		}
		else
		{
			setLayout(new BorderLayout());
		}
		add(createMainPanel(), BorderLayout.CENTER);
	}

	private Component createMainPanel()
	{
		if (_controller.isListReorderable())
		{
			JPanel panel = new JPanel(new BorderLayout(5, 5));
			panel.add(setupTable(), BorderLayout.CENTER);
			panel.add(createScrollButtons(), BorderLayout.EAST);
			return panel;
		}
		return setupTable();
	}

	/**
	 * Only the Up button overrides its maximum width, so it stretches to fill the box's width.
	 */
	private Component createScrollButtons()
	{
		Box box = Box.createVerticalBox();
		box.add(Box.createVerticalGlue());
		JButton b = new JButton(_upAction)
		{
			@Override
			public Dimension getMaximumSize()
			{
				Dimension d = super.getMaximumSize();
				d.width = Short.MAX_VALUE;
				return d;
			}
		};
		box.add(b);
		box.add(Box.createVerticalStrut(5));
		b = new JButton(_downAction);
		box.add(b);
		box.add(Box.createVerticalGlue());
		return box;
	}

	private Border createBorder()
	{
		String title = _controller.getListTitle();
		// An empty title means no border at all; otherwise a titled border with padding on the
		// left, right and bottom.
		return "".equals(title) ? null :
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(title),
				BorderFactory.createEmptyBorder(0, 5, 5, 5));
	}

	private Component setupTable()
	{
		// A TableCustomizer supplies a model it fills itself; otherwise the model is built from
		// the list spec and loaded here.
		if (_controller instanceof TableCustomizer)
		{
			_model = ((TableCustomizer) _controller).getTableModel();
		}
		else
		{
			_model = new BeanTableModel(_controller.getListSpec());
			_model.setData(_controller.getData());
		}
		_table = createUsefulTable(_model);
		// Up/Down move items by list position, so sorting is switched off for reorderable lists.
		_table.setSortable(!_controller.isListReorderable());
		if (_controller.isListMultiSelectable())
		{
			_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		else
		{
			_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		// The customizer is given the finished table so it can adjust it further.
		if (_controller instanceof TableCustomizer)
		{
			((TableCustomizer) _controller).setTable(_table);
		}

		//Cell editors
		if (_controller.getListCellEditors() != null)
		{
		    // Arrays are indexed by column position in the column model; null entries keep the
		    // default editor.
		    for (int i = 0; i < _controller.getListCellEditors().length; i++)
		    {
				if (_controller.getListCellEditors()[i] != null)
				{
					_table.getColumnModel().getColumn(i).setCellEditor(_controller.getListCellEditors()[i]);
				}
		    }
		}
		//Cell renderers
		if (_controller.getListCellRenderers() != null)
		{
		    for (int i = 0; i < _controller.getListCellRenderers().length; i++)
		    {
				if (_controller.getListCellRenderers()[i] != null)
				{
					_table.getColumnModel().getColumn(i).setCellRenderer(_controller.getListCellRenderers()[i]);
				}
		    }
		}
		return new JScrollPane(_table);
	}

	private Box createButtonPanel()
	{
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		if (_addAction != null)
		{
			box.add(new JButton(_addAction));
		}
		if (_controller instanceof SearchingListController)
		{
			String searchLabelStr = ((SearchingListController) _controller).getListSearchPrompt();
			// Adds a trailing colon unless the prompt is empty or already ends with one, e.g.
			// "Find" becomes "Find:".
			if (!"".equals(searchLabelStr) && !searchLabelStr.endsWith(":"))
			{
				searchLabelStr += ":";
			}
			JLabel searchLabel = new JLabel(searchLabelStr);
			searchLabel.setToolTipText("Select an item from this search field to add it to the list.");
			if (_addAction != null)
			{
				box.add(Box.createHorizontalStrut(10));
			}
			box.add(searchLabel);
			box.add(Box.createHorizontalStrut(5));
			box.add(((SearchingListController) _controller).getListSearchField());
			((SearchingListController) _controller).getListSearchField().setSearchSelectionCallback(this);
		}
		if (_editAction != null)
		{
			box.add(Box.createHorizontalStrut(5));
			box.add(new JButton(_editAction));
		}
		if (_ShowDeleteButton && _deleteAction != null)
		{
			box.add(Box.createHorizontalStrut(5));
			box.add(new JButton(_deleteAction));
		}
		return box;
	}

	/**
	 * Each optional action exists only when the controller offers that feature, and stays null
	 * otherwise; later code checks for null before using it. Show Only and Show All are always
	 * created.
	 */
	private void createActions()
	{
		if (_controller.isListDeletable())
		{
			_deleteAction = new AbstractAction("Delete")
			{
				public void actionPerformed(ActionEvent aevt)
				{
					doDelete();
				}
			};
			_deleteAction.putValue(Action.SHORT_DESCRIPTION, "Deletes the currently selected item.");
		}
		if (_controller.isListEditable())
		{
			_editAction = new AbstractAction("Edit...")
			{
				public void actionPerformed(ActionEvent aevt)
				{
					doEdit();
				}
			};
			_editAction.putValue(Action.SHORT_DESCRIPTION, "Edits the currently selected item.");
		}
		if (_controller instanceof CreatingListController)
		{
			_addAction = new AbstractAction("Add...")
			{
				public void actionPerformed(ActionEvent aevt)
				{
					doAdd();
				}
			};
			_addAction.putValue(Action.SHORT_DESCRIPTION, "Adds a new item to the list.");
		}
		if (_controller.isListReorderable())
		{
			_upAction = new AbstractAction("Up")
			{
				public void actionPerformed(ActionEvent aevt)
				{
					doShift(-1);
				}
			};
			_upAction.putValue(Action.SHORT_DESCRIPTION, "Moves the currently selected item up the list.");
			_downAction = new AbstractAction("Down")
			{
				public void actionPerformed(ActionEvent aevt)
				{
					doShift(1);
				}
			};
			_downAction.putValue(Action.SHORT_DESCRIPTION, "Moves the currently selected item down the list.");
		}
		_showOnlyAction = new AbstractAction("Show Only")
		{
			public void actionPerformed(ActionEvent aevt)
			{
				doEqualsFilter();
			}
		};
		_showOnlyAction.putValue(Action.SHORT_DESCRIPTION, "Shows only rows that have a matching cell value.");
		_showAllAction = new AbstractAction("Show All")
		{
			public void actionPerformed(ActionEvent aevt)
			{
				doClearFilters();
			}
		};
		_showAllAction.putValue(Action.SHORT_DESCRIPTION, "Removes all filters and shows all rows.");
	}

	/**
	 * A popup may be triggered on press or on release depending on the platform, so both events
	 * are checked.
	 */
	private MouseAdapter mouse = new MouseAdapter()
	{
		@Override
		public void mousePressed(MouseEvent mevt)
		{
			if (_table.isEnabled())
			{
				handleTableMouseEvent(mevt);
			}
		}
		@Override
		public void mouseReleased(MouseEvent mevt)
		{
			handlePossiblePopup(mevt);
		}
	}; 
	
	private KeyAdapter key = new KeyAdapter()
	{
		@Override
		public void keyPressed(KeyEvent kevt)
		{
			handleTableKeyEvent(kevt);
		}
	}; 
	
	/**
	 * Adjusting events are skipped so action states are recomputed once, after the selection
	 * settles.
	 */
	private ListSelectionListener lsl = new ListSelectionListener()
	{
		public void valueChanged(ListSelectionEvent lsevt)
		{
			if (!lsevt.getValueIsAdjusting())
			{
				checkActionStates();
			}
		}
	}; 
	
	/**
	 * Paired with stopListeningToUI, so a panel that is removed and added again never holds
	 * duplicate listeners.
	 */
	private void startListeningToUI()
	{
		_table.addMouseListener(mouse);
		_table.addKeyListener(key);
		_table.getSelectionModel().addListSelectionListener(lsl);
	}
	private void stopListeningToUI()
	{
		_table.removeMouseListener(mouse);
		_table.removeKeyListener(key);
		_table.getSelectionModel().removeListSelectionListener(lsl);
	}

	private void handleTableMouseEvent(MouseEvent mevt)
	{
		if (mevt.isPopupTrigger())
		{
			handlePossiblePopup(mevt);
		}
		else if (mevt.getClickCount() == 2 && _controller.isListEditable()
				&& !_table.isCellEditable(_table.getSelectedRow(), _table.getSelectedColumn()))
		{
			doEdit();
		}
	}

	private void handlePossiblePopup(MouseEvent mevt)
	{
		if (mevt.isPopupTrigger() && _table.isEnabled())
		{
			// Right-clicking outside the current selection moves the selection to the clicked row,
			// while keeping an existing multi-row selection that contains it; the clicked column
			// is always selected so Show Only has a cell to read.
			int col = _table.columnAtPoint(mevt.getPoint());
			int row = _table.rowAtPoint(mevt.getPoint());
			_table.setColumnSelectionInterval(col, col);
			if (!_table.isRowSelected(row))
			{
				_table.setRowSelectionInterval(row, row);
			}
			showPopup(mevt);
		}
	}

	private void handleTableKeyEvent(KeyEvent kevt)
	{
		switch (kevt.getKeyCode())
		{
		case KeyEvent.VK_ENTER:
			if (_editAction != null)
			{
				// Consuming Enter stops the table from also acting on it once editing starts.
				kevt.consume();
				doEdit();
			}
			break;
		case KeyEvent.VK_DELETE:
			if (_deleteAction != null)
			{
				doDelete();
			}
			break;
		}
	}

	/**
	 * Edit needs exactly one selected row. Up needs the selected row to be past the first, and
	 * Down needs it before the last: with 5 rows and row 4 selected, Down is disabled.
	 */
	private void checkActionStates()
	{
		boolean enabled = isEnabled() && _table.getSelectedRow() >= 0;
		if (_addAction != null)
		{
			_addAction.setEnabled(isEnabled() && _controller.isAdditionAllowed());
		}
		if (_editAction != null)
		{
			_editAction.setEnabled(enabled && _table.getSelectedRowCount() == 1);
		}
		if (_deleteAction != null)
		{
			_deleteAction.setEnabled(enabled);
		}
		if (_controller.isListReorderable())
		{
			_upAction.setEnabled(enabled && _table.getSelectedRow() >= 1);
			_downAction.setEnabled(enabled && _table.getSelectedRow() < _table.getRowCount() - 1);
		}
		_showOnlyAction.setEnabled(enabled);
		_showAllAction.setEnabled(enabled);
	}

	/**
	 * Deletes every selected object through the controller, then reloads once at the end.
	 */
	private void doDelete()
	{
		Object[] objectsToDelete = getSelectedObjects();
		if (objectsToDelete.length > 0)
		{
			for (int i = 0; i < objectsToDelete.length; i++)
			{
				_controller.delete(objectsToDelete[i]);
			}
			refresh();
		}
	}
	
	/**
	 * The controller returns false when nothing changed, and then the table is not reloaded.
	 */
	private void doEdit()
	{
		int row = _table.getSelectedRow();
		if (row >= 0 && _controller.edit(_model.getObjectAt(row)))
		{
			refresh();
			setSelectedObject(_controller.getLastTouched());
		}
	}

	private void doAdd()
	{
		if (((CreatingListController) _controller).add())
		{
			refresh();
			setSelectedObject(_controller.getLastTouched());
		}
	}

	private void doShift(int dir)
	{
		int row = _table.getSelectedRow();
		// The object moves past its visible neighbour, to that neighbour's position in the list.
		if (row >= 0 && _controller.move(_model.getObjectAt(row), _model.getRootSourceRow(row + dir)))
		{
			refresh();
			setSelectedObject(_controller.getLastTouched());
		}
	}

	/**
	 * Falls back to reselecting the picked item when the controller reports no last touched
	 * object.
	 */
	public void searchSelected(Object selected)
	{
		if (((SearchingListController) _controller).add(selected))
		{
			refresh();
			if (_controller.getLastTouched() != null)
			{
				setSelectedObject(_controller.getLastTouched());
			}
			else
			{
				setSelectedObject(selected);
			}
		}
	}

	
	/**
	 * Overridden so enabling or disabling the panel also updates the actions, the search field and
	 * the table.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		checkActionStates();
		checkComponentStates();
	}
	
	@Override
	public void addNotify()
	{
		super.addNotify();
		startListeningToUI();
	}
	
	@Override
	public void removeNotify()
	{
		super.removeNotify();
		stopListeningToUI();
	}
	
	private void doEqualsFilter()
	{
		// The filter value is the displayed text of the selected cell. The filter is stored under
		// the model column index because columns may have been moved in the view.
		String value 
		= _table.getValueAt(_table.getSelectedRow(), _table.getSelectedColumn()).toString();
		_model.setColumnFilter(_table.convertColumnIndexToModel(_table.getSelectedColumn()), new EqualsStringFilter(value));
		_model.applyColumnFilters();
		_table.getTableHeader().repaint();
	}
	
	private void doClearFilters()
	{
		_model.clearAllColumnFilters();
	}
	
	private void showPopup(MouseEvent mevt)
	{
		
		JPopupMenu menu = new JPopupMenu();
		if (_editAction != null)
		{
			menu.add(_editAction);
		}
		if (_deleteAction != null)
		{
			menu.add(_deleteAction);
		}
		if (_addAction != null)
		{
			if (menu.getComponentCount() > 0)
			{
				menu.addSeparator();
			}
			menu.add(_addAction);
		}
		if (menu.getComponentCount() > 0)
		{
			menu.addSeparator();
		}
		
		// The Show Only label includes the selected cell's value, e.g. "Show Only Open", and falls
		// back to the plain label when no cell is selected.
		if (_table.getSelectedRow() != -1 && _table.getSelectedColumn() != -1)
		{
			_showOnlyAction.putValue(Action.NAME, 
					"Show Only " + _table.getValueAt(_table.getSelectedRow(), _table.getSelectedColumn()).toString());
		}
		else
		{
			_showOnlyAction.putValue(Action.NAME, "Show Only");
		}
		
		menu.add(_showOnlyAction);
		menu.add(_showAllAction);
		menu.show(_table, mevt.getX(), mevt.getY());
	}

	/**
	 * Supplies the data and carries out every add, edit, delete and move; the panel only reloads
	 * afterwards.
	 */
	private UsefulListController _controller;
	private Action _editAction;
	private Action _deleteAction;
	private Action _addAction; 
	private Action _upAction; 
	private Action _downAction; 
	private Action _showOnlyAction;
	private Action _showAllAction;
	
	private UsefulTable _table;
	private BeanTableModel _model;
	
	/**
	 * Shared by all panels; the Delete button is added only when this is true, while the Delete
	 * key and the popup menu use the delete action either way.
	 */
	private static boolean _ShowDeleteButton = false; 
}
