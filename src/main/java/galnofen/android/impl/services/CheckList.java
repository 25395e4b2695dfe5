/*
 * Keeps each job as a store key with a one-character state; a missing key means no job, the
 * unfinished marker means pending, the finished marker means done.
 */
package galnofen.android.impl.services;

import java.util.List;

/**
 * Named one-off jobs that must survive restarts, kept in the store: a job is created unfinished,
 * marked finished once done, and reset to be done again.
 */
public class CheckList {

	private static final String UNFINISHED = "0";
	private static final String FINISHED = "1";

	private final Store store;

	public CheckList(Store store) {
		this.store = store;
	}

	/**
	 * Adds the job unfinished; an existing job keeps its state.
	 */
	public synchronized void createTask(String key) {
		// Check and save run under the list's lock, so concurrent createTask calls do not
		// interleave; reads are not synchronized.
		if (!hasTask(key)) {
			store.save(key, UNFINISHED, this);
		}
	}

	public synchronized void finishTask(String key) {
		store.save(key, FINISHED, this);
	}

	public List<String> getTasks() {
		return store.getKeys(this);
	}

	public boolean hasTask(String key) {
		return store.get(key, this) != null;
	}

	public boolean isTaskFinish(String key) {
		// Any value other than the finished marker, including a missing job, counts as unfinished.
		return FINISHED.equals(store.get(key, this));
	}

	/**
	 * Marks the job unfinished, creating it if needed.
	 */
	public synchronized void resetTask(String key) {
		store.save(key, UNFINISHED, this);
	}
}
