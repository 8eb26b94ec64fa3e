/*
 * Lays out a task's name, an indeterminate progress bar and a Cancel button in one row, and lets
 * the shown task be swapped later. The button cancels whichever task is current when it is
 * pressed, so after setActivityTask(null) pressing it does nothing and the label is blank.
 */
package shag.activity;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shows a task's name and a progress bar, with a Cancel button that cancels
 * the task.
 */
public class ActivityProgressPanel extends JPanel
{
	public ActivityProgressPanel(ActivityTask<?> task)
	{
		super(new BorderLayout(5, 0));
		_nameLabel = new JLabel();
		_progressBar = new JProgressBar();
		_progressBar.setIndeterminate(true);
		_cancelButton = new JButton("Cancel");
		_cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (_task != null)
				{
					_task.cancel();
				}
			}
		});

		add(_nameLabel, BorderLayout.WEST);
		add(_progressBar, BorderLayout.CENTER);
		add(_cancelButton, BorderLayout.EAST);
		// Comes last because it writes to the name label, which must already exist.
		setActivityTask(task);
	}

	public void setActivityTask(ActivityTask<?> task)
	{
		_task = task;
		_nameLabel.setText((task == null) ? "" : task.getName());
	}

	private ActivityTask<?> _task;
	private JLabel _nameLabel;
	private JProgressBar _progressBar;
	private JButton _cancelButton;
}
