/*
 * Shows a bean table that is refilled from a background activity task. startActivityTask(), also
 * run by the Refresh button, creates the task through ActivityManager, switches to the progress
 * layout and subscribes to ActivityObserver. Each activityUpdate() copies the task's partial
 * results into the model. Once the task is cancelled or done, the panel unsubscribes, restores the
 * refresh layout and drops the task.
 */
package shag.activity;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import shag.table.BeanTableModel;
import shag.table.UsefulTable;

public class ActivityTablePanel<T> extends JPanel 
	implements ActivityUpdateListener
{
	/**
	 * Applications can put an icon into UIManager under this key; without one, the bundled busy
	 * gif is used.
	 */
	public static final String BUSY_ICON_KEY = "activityTablePanel.busy.icon";

	private static final Icon BUSY_ICON = (UIManager.getIcon(BUSY_ICON_KEY) == null)
		? new ImageIcon(ActivityTablePanel.class.getResource("/shag/images/busy-small.gif"))
		: UIManager.getIcon(BUSY_ICON_KEY);

	/**
	 * No task runs until startActivityTask() is called, so the table starts with whatever data the
	 * model already holds.
	 */
	public ActivityTablePanel(BeanTableModel model, ActivityCallableFactory<T> fact, String activityName)
	{
		_tableModel = model;
		_factory = fact;
		_activityName = activityName;
		_currentTask = null;

		createComponents();
		layoutComponents();
	}

	public UsefulTable getTable()
	{
		return(_table);
	}

	public void startActivityTask()
	{
		// Clears any "Activity cancelled." text left over from an earlier run.
		_resultMessage.setText("");
		_currentTask = ActivityManager.getInstance().createNewActivityTask(_factory, _activityName);
		_progress.setActivityTask(_currentTask);
		displayProgress();
		// Subscribed only after _currentTask is set, because activityUpdate() reads it on every
		// call.
		ActivityObserver.getInstance().addActivityUpdateListener(this);
	}

	private void createComponents()
	{
		_table = new UsefulTable(_tableModel);
		_tableScroll = new JScrollPane(_table);
		_tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Starts with no task; startActivityTask() attaches one to it.
		_progress = new ActivityProgressPanel(null);
		_progressMessage = new JLabel("Working...", BUSY_ICON, SwingConstants.LEFT);
		_resultMessage = new JLabel();

		JButton refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(new RefreshAction());

		_buttons = Box.createHorizontalBox();
		_buttons.add(_resultMessage);
		_buttons.add(Box.createHorizontalGlue());
		_buttons.add(Box.createHorizontalStrut(5));
		_buttons.add(refreshButton);
	}

	private void layoutComponents()
	{
		setLayout(new BorderLayout(0, 5));
		displayRefresh();
	}

	private void displayProgress()
	{
		// The same components move between the two layouts, so the old ones are removed first, and
		// revalidate and repaint are needed for the new children to appear.
		removeAll();
		add(_progressMessage, BorderLayout.NORTH);
		add(_tableScroll, BorderLayout.CENTER);
		// The Refresh button is not part of this layout, so no second task can be started from it
		// while one runs.
		add(_progress, BorderLayout.SOUTH);
		revalidate();
		repaint();
	}

	private void displayRefresh()
	{
		removeAll();
		add(_tableScroll, BorderLayout.CENTER);
		add(_buttons, BorderLayout.SOUTH);
		revalidate();
		repaint();
	}

	public void activityUpdate()
	{
		// Every update replaces the whole model data, including the last one, so the final rows
		// are shown.
		_tableModel.setData(_currentTask.getPartialResults().toArray());

		if (_currentTask.isCancelled())
		{
			_resultMessage.setText("Activity cancelled.");
			// Unsubscribed before _currentTask is nulled, so no later update reaches this method
			// with a null task.
			ActivityObserver.getInstance().removeActivityUpdateListener(this);
			displayRefresh();
			_currentTask = null;
		}
		else if (_currentTask.isDone())
		{
			ActivityObserver.getInstance().removeActivityUpdateListener(this);
			displayRefresh();
			_currentTask = null;
		}
	}

	private class RefreshAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			startActivityTask();
		}
	}

	private BeanTableModel _tableModel;
	private UsefulTable _table;
	private JScrollPane _tableScroll;
	private ActivityProgressPanel _progress;
	private Box _buttons;
	private JLabel _progressMessage;
	private JLabel _resultMessage;
	private ActivityCallableFactory<T> _factory;
	private String _activityName;
	/**
	 * Null whenever no task is running: set by startActivityTask() and cleared once the task ends.
	 */
	private ActivityTask<?> _currentTask;
}
