/*
 * Tests ActivityManager and ActivityTablePanel. It checks that tasks run on a pool whose size can
 * be changed, that listeners hear each add before its remove and only on the event thread, and
 * that failed and cancelled tasks are removed too. It also checks that partial results come back
 * as copies, and that the table panel shows progress, rows, Refresh and Cancel. A listener
 * registered before each test records "add <name>" and "rem <name>" events. waitFor and find read
 * Swing state on the event thread while the test thread polls.
 */
package shag.activity;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import shag.table.BeanColumn;
import shag.table.BeanTableModel;

public class ActivityTest {

	/**
	 * ActivityManager is a shared singleton, so tasks and listeners can outlive a test; the
	 * listener is removed after each one.
	 */
	private final ActivityManager _am = ActivityManager.getInstance();
	/**
	 * Copy-on-write because listener calls and the test thread's reads run on different threads.
	 */
	private final List<String> _events = new CopyOnWriteArrayList<String>();
	private volatile boolean _offEdt;
	private final ActivityManagerListener _listener = new ActivityManagerListener() {
		public void addActivity(ActivityTask<?> at) { note("add ", at); }
		public void removeActivity(ActivityTask<?> at) { note("rem ", at); }
	};

	private void note(String what, ActivityTask<?> at) {
		// The |= keeps the flag set once any single call came off the event thread; it is never
		// reset.
		_offEdt |= !EventQueue.isDispatchThread();
		_events.add(what + at.getName());
	}

	@Before
	public void listen() { _am.addActivityManagerListener(_listener); }

	@After
	public void unlisten() { _am.removeActivityManagerListener(_listener); }

	@Test(timeout = 10000)
	public void managerRunsTasksOnPoolAndTellsListeners() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		List<ActivityTask<String>> tasks = new ArrayList<ActivityTask<String>>();
		// With one thread the second task must queue behind the first, which blocks on gate until
		// released.
		ActivityManager.setNumberOfThreads(1);
		try {
			tasks.add(_am.createNewActivityTask(t -> () -> { gate.await(); return null; }, "first"));
			tasks.add(_am.createNewActivityTask(t -> () -> null, "second"));
			// The sleep gives the pool time to start; second still not done proves only one thread
			// ran.
			Thread.sleep(100);
			assertFalse("one thread: second waits", tasks.get(1).isDone());
			assertTrue(_am.getActivities().containsAll(tasks));
			gate.countDown();
			// The pool size is static, so the finally block restores 5 even if an assertion fails.
			ActivityManager.setNumberOfThreads(5);
			for (int i = 0; i < 100; i++) {
				tasks.add(_am.createNewActivityTask(t -> () -> null, "quick" + i));
			}
			waitFor(() -> tasks.stream().allMatch(t -> _events.contains("rem " + t.getName())));
			for (ActivityTask<String> t : tasks) {
				int add = _events.indexOf("add " + t.getName());
				// indexOf gives -1 for a missing event; waitFor already ensured every rem exists,
				// so this checks that add came first.
				assertTrue(t.getName(), add >= 0 && add < _events.indexOf("rem " + t.getName()));
				assertFalse(_am.getActivities().contains(t));
			}
			assertFalse(_offEdt);
		} finally {
			ActivityManager.setNumberOfThreads(5);
		}
	}

	@Test(timeout = 10000)
	public void managerRemovesOnlyEndedTasks() throws Exception {
		// The latch is never counted down, so this task ends only through cancel.
		ActivityTask<String> running = _am.createNewActivityTask(t -> () -> { new CountDownLatch(1).await(); return null; }, "running");
		_am.createNewActivityTask(t -> () -> null, "ends");
		// A task that throws counts as ended and must be removed like one that returns.
		_am.createNewActivityTask(t -> () -> { throw new IllegalStateException("expected by the test"); }, "fails");
		waitFor(() -> _events.containsAll(Arrays.asList("rem ends", "rem fails")));
		assertTrue(_am.getActivities().contains(running));
		assertFalse(_events.contains("rem running"));
		running.cancel();
		waitFor(() -> _events.contains("rem running") && !_am.getActivities().contains(running));
	}

	@Test(timeout = 10000)
	public void partialResultsAreCopiesReadableWhileWorkAdds() throws Exception {
		AtomicBoolean stop = new AtomicBoolean();
		// The worker adds 0, 1, 2, ... until stopped, sleeping 1 ms every 100 adds so reads
		// interleave with writes.
		ActivityTask<Integer> task = _am.createNewActivityTask(t -> () -> {
			for (int i = 0; !stop.get(); i++) {
				t.addPartialResult(i);
				if (i % 100 == 0) Thread.sleep(1);
			}
			return null;
		}, "adder");
		try {
			for (int reads = 0; reads < 20; ) {
				// The list must be a snapshot: if n is 250 when read, after the 2 ms sleep it
				// still holds exactly 0..249 even though the worker kept adding.
				List<Integer> copy = task.getPartialResults();
				int n = copy.size();
				Thread.sleep(2);
				int k = 0;
				for (Integer x : copy) assertEquals(k++, (int) x);
				assertEquals(n, k);
				// Only reads taken while the task ran and had results count, so the 20 counted
				// reads all overlap the work.
				if (n > 0 && !task.isDone()) reads++;
			}
		} finally {
			// Stopping in finally frees the pool thread even when an assertion failed.
			stop.set(true);
		}
		waitFor(task::isDone);
	}

	@Test(timeout = 20000)
	public void tablePanelShowsProgressThenRowsAndRefreshRunsAgain() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		CountDownLatch gate = new CountDownLatch(1);
		BeanTableModel model = new BeanTableModel(new BeanColumn[] { BeanColumn.create("Row", String.class) });
		// Each run adds "a<r>", waits on gate, then adds "b<r>"; runs numbers the runs, so the
		// Refresh run yields a2 and b2.
		ActivityTablePanel<String> panel = show(model, t -> () -> {
			int r = runs.incrementAndGet();
			t.addPartialResult("a" + r);
			gate.await();
			t.addPartialResult("b" + r);
			return null;
		});
		try {
			// While the first run waits: one row, the "Working..." label, the "Load" title, Cancel
			// shown and Refresh hidden.
			waitFor(() -> model.getRowCount() == 1 && find(panel, "Working...") != null
				&& find(panel, "Load") != null && find(panel, "Cancel") != null && find(panel, "Refresh") == null);
			gate.countDown();
			// The gate is already open, so this and any later run pass straight through.
			waitFor(() -> model.getRowCount() == 2 && find(panel, "Working...") == null && find(panel, "Refresh") != null);
			EventQueue.invokeAndWait(() -> ((AbstractButton) find(panel, "Refresh")).doClick());
			// Refresh must replace the rows rather than append: exactly a2 then b2.
			waitFor(() -> Arrays.asList(model.getData()).equals(Arrays.asList("a2", "b2")) && find(panel, "Refresh") != null);
		} finally {
			close(panel);
		}
	}

	@Test(timeout = 20000)
	public void cancelButtonStopsWorkAndReachesPanel() throws Exception {
		AtomicBoolean stopped = new AtomicBoolean();
		BeanTableModel model = new BeanTableModel(new BeanColumn[] { BeanColumn.create("Row", String.class) });
		// The latch is never counted down, so stopped becomes true only when the wait is left by
		// an exception, which the cancel is expected to cause.
		ActivityTablePanel<String> panel = show(model, t -> () -> {
			t.addPartialResult("a");
			try {
				new CountDownLatch(1).await();
			} finally {
				stopped.set(true);
			}
			return null;
		});
		try {
			waitFor(() -> model.getRowCount() == 1 && find(panel, "Cancel") != null);
			EventQueue.invokeAndWait(() -> ((AbstractButton) find(panel, "Cancel")).doClick());
			waitFor(() -> stopped.get() && find(panel, "Activity cancelled.") != null && find(panel, "Refresh") != null);
		} finally {
			close(panel);
		}
	}

	private static ActivityTablePanel<String> show(BeanTableModel model, ActivityCallableFactory<String> fact) throws Exception {
		// The panel is built, shown and started on the event thread; f.get blocks the test thread
		// until that is done.
		FutureTask<ActivityTablePanel<String>> f = new FutureTask<ActivityTablePanel<String>>(() -> {
			ActivityTablePanel<String> panel = new ActivityTablePanel<String>(model, fact, "Load");
			JFrame frame = new JFrame();
			frame.add(panel);
			frame.setSize(400, 300);
			frame.setVisible(true);
			panel.startActivityTask();
			return panel;
		});
		EventQueue.invokeLater(f);
		return f.get();
	}

	private static void close(ActivityTablePanel<String> panel) throws Exception {
		// Removes the panel from the ActivityObserver singleton so it gets no updates after its
		// frame is disposed.
		ActivityObserver.getInstance().removeActivityUpdateListener(panel);
		EventQueue.invokeAndWait(() -> ((JFrame) panel.getTopLevelAncestor()).dispose());
	}

	/**
	 * Depth-first search for a label or button with this text; components that are not showing are
	 * skipped, so a hidden Refresh counts as absent.
	 */
	private static Component find(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k.isShowing() && (k instanceof JLabel && text.equals(((JLabel) k).getText())
				|| k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))) return k;
			Component f = (k instanceof Container) ? find((Container) k, text) : null;
			if (f != null) return f;
		}
		return null;
	}

	/**
	 * The condition runs on the event thread because it reads Swing state; it retries every 10 ms
	 * and relies on the test timeout to end a wait that never succeeds.
	 */
	private static void waitFor(BooleanSupplier ok) throws Exception {
		while (true) {
			FutureTask<Boolean> f = new FutureTask<Boolean>(ok::getAsBoolean);
			EventQueue.invokeLater(f);
			if (f.get()) return;
			Thread.sleep(10);
		}
	}
}
