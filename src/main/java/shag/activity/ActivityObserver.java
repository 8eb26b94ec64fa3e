package shag.activity;

import java.awt.EventQueue;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, on the event dispatch thread, whenever a task adds a
 * partial result or ends. The listener list is read at delivery, so a
 * listener may remove itself while being told.
 */
public class ActivityObserver {

	public static ActivityObserver getInstance() {
		return (_Instance);
	}

	public void addActivityUpdateListener(ActivityUpdateListener aul) {
		_listeners.add(aul);
	}

	public void removeActivityUpdateListener(ActivityUpdateListener aul) {
		_listeners.remove(aul);
	}

	void fireActivityUpdate() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (ActivityUpdateListener aul : _listeners) {
					aul.activityUpdate();
				}
			}
		});
	}

	private static final ActivityObserver _Instance = new ActivityObserver();

	private final List<ActivityUpdateListener> _listeners = new CopyOnWriteArrayList<ActivityUpdateListener>();
}
