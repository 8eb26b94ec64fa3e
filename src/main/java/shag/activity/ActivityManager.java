package shag.activity;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityManager implements ActivityUpdateListener {

	/**
	 * INSTANCE must stay declared before es. Its constructor sets numThreads to 5, so the es
	 * initializer builds a 5-thread pool; declared later, numThreads would still be null and
	 * unboxing would throw.
	 */
	private static final ActivityManager INSTANCE = new ActivityManager();
	private static final AtomicInteger sequenceNumber = new AtomicInteger(0);
	private static volatile ExecutorService es = Executors.newFixedThreadPool(ActivityManager.numThreads);
	/**
	 * No initializer here, or the value set by the constructor would be reset to null.
	 */
	private static Integer numThreads;
	/**
	 * Weak keys with unused values act as a set. The listener maps are sets like it, so a listener
	 * must be held elsewhere to keep getting events; a value that held its listener would keep it.
	 */
	private final Map<ActivityTask<?>,String> _activities = new WeakHashMap<ActivityTask<?>, String>();
	private final Map<ActivityManagerListener, String> _adders = new WeakHashMap<ActivityManagerListener, String>();
	private final Map<ActivityManagerListener, String> _removers = new WeakHashMap<ActivityManagerListener, String>();

	private ActivityManager() {
		ActivityObserver.getInstance().addActivityUpdateListener(this);
		if (numThreads == null) {
			// Set a default if one wasn't set by an application
			ActivityManager.setNumberOfThreads(5);
		}
	}

	public static ActivityManager getInstance() {
		return (INSTANCE);
	}

	/**
	 * Only later tasks use the new pool; the old one runs the tasks it holds, then its threads end.
	 * A null count fails on unboxing.
	 */
	public static void setNumberOfThreads(Integer threadCount) {
		numThreads = threadCount;
		ExecutorService old = es;
		es = Executors.newFixedThreadPool(numThreads);
		if (old != null) {
			old.shutdown();
		}
	}

	public static int getNextActivityId() {
		return (sequenceNumber.getAndIncrement());
	}

	public <T> ActivityTask<T> createNewActivityTask(ActivityCallableFactory<T> fact, String activityName) {
		ActivityTask<T> at = new ActivityTask<T>(fact, activityName);
		synchronized (_activities) {
			_activities.put(at, null);
		}
		// Announced before it runs, so its add is queued before any remove can be.
		fireAddActivity(at);
		es.execute(at);
		return (at);
	}
	
	@Override
	public void activityUpdate() {
		// Done tasks are collected first and removed after the loop, because removing while
		// iterating the key set would throw. Listeners are notified outside the lock.
		List<ActivityTask<?>> forRemoval = new ArrayList<ActivityTask<?>>();
		synchronized (_activities) {
			for (ActivityTask<?> at : _activities.keySet()) {
				if (at.isDone()) {
					forRemoval.add(at);
				}
			}
			for (ActivityTask<?> at : forRemoval) {
				_activities.remove(at);
			}
		}
		for (ActivityTask<?> at : forRemoval) {
			fireRemoveActivity(at);
		}
	}
	
	public List<ActivityTask<?>> getActivities() {
		ArrayList<ActivityTask<?>> list;
		synchronized (_activities) {
			list = new ArrayList<ActivityTask<?>>(_activities.keySet());
		}
		return (list);
	}

	public void addActivityManagerListener(ActivityManagerListener aml) {
		synchronized (_adders) {
			_adders.put(aml, null);
		}
		synchronized (_removers) {
			_removers.put(aml, null);
		}
	}

	public void removeActivityManagerListener(ActivityManagerListener aml) {
		synchronized (_adders) {
			_adders.remove(aml);
		}
		synchronized (_removers) {
			_removers.remove(aml);
		}
	}

	private void fireAddActivity(ActivityTask<?> at) {
		Set<ActivityManagerListener> adds;
		synchronized (_adders) {
			// Copied under the lock so listeners may register or unregister while being notified.
			adds = new HashSet<ActivityManagerListener>(_adders.keySet());
		}
		for (ActivityManagerListener aml : adds) {
			// A fresh action per task: one queued with invokeLater may run after the next task.
			AddActivityAction aaa = new AddActivityAction(aml);
			aaa.setActivityTask(at);
			// Listeners are always called on the event dispatch thread.
			if (EventQueue.isDispatchThread()) {
				aaa.run();
			} else {
				EventQueue.invokeLater(aaa);
			}
		}
	}

	private void fireRemoveActivity(ActivityTask<?> at) {
		Set<ActivityManagerListener> rems;
		synchronized (_removers) {
			rems = new HashSet<ActivityManagerListener>(_removers.keySet());
		}
		for (ActivityManagerListener aml : rems) {
			RemoveActivityAction raa = new RemoveActivityAction(aml);
			raa.setActivityTask(at);
			// Queued even on the event thread, so it follows an add still queued for this task.
			EventQueue.invokeLater(raa);
		}
	}

	private class AddActivityAction implements Runnable {

		private ActivityManagerListener _aml;
		private ActivityTask<?> _at;

		public AddActivityAction(ActivityManagerListener aml) {
			_aml = aml;
		}

		public void setActivityTask(ActivityTask<?> at) {
			_at = at;
		}

		@Override
		public void run() {
			_aml.addActivity(_at);
		}
	}

	private class RemoveActivityAction implements Runnable {

		private ActivityManagerListener _aml;
		private ActivityTask<?> _at;

		public RemoveActivityAction(ActivityManagerListener aml) {
			_aml = aml;
		}

		public void setActivityTask(ActivityTask<?> at) {
			_at = at;
		}

		@Override
		public void run() {
			_aml.removeActivity(_at);
		}
	}
}
