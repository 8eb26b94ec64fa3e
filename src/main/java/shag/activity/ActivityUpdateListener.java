package shag.activity;

/**
 * Told on the event dispatch thread whenever a task adds a partial result
 * or ends.
 */
public interface ActivityUpdateListener {
	void activityUpdate();
}
