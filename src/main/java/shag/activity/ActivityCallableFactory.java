package shag.activity;

import java.util.concurrent.Callable;

/**
 * Makes the work for one run of an {@link ActivityTask}. The work adds each
 * row it produces with {@link ActivityTask#addPartialResult}, and may stop
 * early once {@link ActivityTask#isCancelled} is true.
 */
public interface ActivityCallableFactory<T> {
	Callable<Void> createCallable(ActivityTask<T> task);
}
