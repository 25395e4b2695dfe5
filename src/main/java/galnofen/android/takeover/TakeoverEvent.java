/*
 * Holds the mutable record passed with every TakeoverCallback step. TakeoverRequest creates it
 * from the event and cargo and sets the activity. Setters record the position in the chain, the
 * completion and the errors, and the app may set a spinner choice. The exception list is guarded
 * by the object's monitor and copied on the way in and out; the other fields are plain and
 * unsynchronized.
 */
package galnofen.android.takeover;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import galnofen.android.GalnofenException;

import org.json.JSONObject;

/**
 * One takeover request as the app sees it: the app event that asked for it, its cargo, the
 * activity it shows over, its place in the mediation chain and the errors met on the way.
 */
public class TakeoverEvent {

	private String event;
	private JSONObject cargo;
	// Held weakly so a pending takeover does not keep a finished activity alive.
	private WeakReference<Activity> activity = new WeakReference<Activity>(null);
	private boolean first;
	private boolean last;
	/**
	 * Starts true, so only an explicit setCompleted(false) marks an early exit.
	 */
	private boolean completed = true;
	// null means the app has not asked either way, so the current spinner setting stays.
	private Boolean spinnerEnabled;
	private ArrayList<GalnofenException> exceptions = new ArrayList<GalnofenException>();

	public TakeoverEvent(String event, JSONObject cargo) {
		this.event = event;
		this.cargo = cargo;
	}

	/**
	 * Synchronized with getExceptions and setExceptions, so errors added from other threads are
	 * not lost.
	 */
	public synchronized void addException(GalnofenException exception) {
		exceptions.add(exception);
	}

	public Activity getActivity() {
		return activity.get();
	}

	public JSONObject getCargo() {
		return cargo;
	}

	public String getEvent() {
		return event;
	}

	/**
	 * Returns a copy, so changing it does not change the event.
	 */
	public synchronized ArrayList<GalnofenException> getExceptions() {
		return new ArrayList<GalnofenException>(exceptions);
	}

	public Boolean getSpinnerEnabled() {
		return spinnerEnabled;
	}

	/**
	 * False when the user left a rewarded takeover before its end.
	 */
	public boolean isCompleted() {
		return completed;
	}

	public boolean isFirst() {
		return first;
	}

	public boolean isLast() {
		return last;
	}

	/**
	 * A null activity is allowed and reads back as null.
	 */
	public void setActivity(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
	}

	public void setCargo(JSONObject cargo) {
		this.cargo = cargo;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * Copies the given list, so later changes by the caller do not reach the event; null becomes
	 * an empty list.
	 */
	public synchronized void setExceptions(ArrayList<GalnofenException> exceptions) {
		this.exceptions = exceptions != null ? new ArrayList<GalnofenException>(exceptions)
				: new ArrayList<GalnofenException>();
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	/**
	 * Sets whether a spinner is shown while the following mediation entries load.
	 */
	public void showSpinner(boolean showSpinner) {
		this.spinnerEnabled = showSpinner;
	}
}
