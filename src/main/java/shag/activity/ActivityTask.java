package shag.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A named run of the work an {@link ActivityCallableFactory} makes. Each
 * partial result and the end of the run are announced through
 * {@link ActivityObserver}.
 */
public class ActivityTask<T> implements Runnable {

	public ActivityTask(ActivityCallableFactory<T> fact, String name) {
		_name = name;
		_future = new FutureTask<Void>(fact.createCallable(this)) {
			@Override
			protected void done() {
				try {
					get();
				} catch (CancellationException ce) {
					// a cancelled task ends quietly
				} catch (InterruptedException ie) {
					// done() never waits
				} catch (ExecutionException ee) {
					if (_Log.isErrorEnabled()) {
						_Log.error("Activity " + _name + " failed", ee.getCause());
					}
				}
				ActivityObserver.getInstance().fireActivityUpdate();
			}
		};
	}

	public String getName() {
		return (_name);
	}

	public void addPartialResult(T result) {
		synchronized (_partialResults) {
			_partialResults.add(result);
		}
		ActivityObserver.getInstance().fireActivityUpdate();
	}

	/**
	 * A copy, safe to read while the work still adds.
	 */
	public List<T> getPartialResults() {
		synchronized (_partialResults) {
			return (new ArrayList<T>(_partialResults));
		}
	}

	@Override
	public void run() {
		_future.run();
	}

	public void cancel() {
		_future.cancel(true);
	}

	public boolean isCancelled() {
		return (_future.isCancelled());
	}

	public boolean isDone() {
		return (_future.isDone());
	}

	private static final Log _Log = LogFactory.getLog(ActivityTask.class);

	private final String _name;
	private final List<T> _partialResults = new ArrayList<T>();
	private final FutureTask<Void> _future;
}
