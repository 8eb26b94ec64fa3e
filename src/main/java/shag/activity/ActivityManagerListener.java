/*
 * Receives ActivityManager's per-task add and remove notices on the Swing event thread.
 */
package shag.activity;

public interface ActivityManagerListener {
	void addActivity(ActivityTask<?> at);
	void removeActivity(ActivityTask<?> at);
}
