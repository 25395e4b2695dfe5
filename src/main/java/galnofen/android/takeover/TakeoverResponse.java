/*
 * Holds the state of one loaded takeover, which both the app and the library change. The app
 * chooses show or dismiss, the library may set any state, and a CANCELLED state resists both of
 * the app's calls. State changes go through the object's monitor, and the fields are volatile for
 * readers on other threads. dismiss also reaches back through a weakly held CallbackCenter to
 * close a shown view on the takeover's channel.
 */
package galnofen.android.takeover;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.method.handlers.DismissMethodHandler;

/**
 * The app's answer to a loaded takeover. In {@link TakeoverCallback#onLoadTakeover} the app calls
 * {@link #showBuiltInView()} to have it shown; without that call the takeover is not shown and the
 * request fails.
 */
public class TakeoverResponse {

	/**
	 * What happens to the takeover. The Unity bridge passes the ordinal, so the order is fixed.
	 */
	public enum State {
		/** Nothing decided yet. */
		NONE,
		/** The app asked for the built-in view. */
		SHOW_BUILTIN_VIEW,
		/** The app dismissed the takeover. */
		DISMISSED,
		/** Given up (for instance the spinner timed out): nothing more of it is reported. */
		CANCELLED,
		/** Its failure is not reported; the mediation chain goes on. */
		IGNORE
	}

	/**
	 * Weak so the response does not keep the CallbackCenter alive; once the reference is cleared,
	 * dismiss only changes the state.
	 */
	private final WeakReference<CallbackCenter> callbackCenterRef;
	private volatile String takeoverId;
	private volatile State takeoverState = State.NONE;
	private volatile View customView;

	/**
	 * @param callbackCenterRef used by {@link #dismiss()} to reach the view shown for the
	 *        takeover
	 */
	public TakeoverResponse(WeakReference<CallbackCenter> callbackCenterRef) {
		// A null reference is replaced by an empty one, so dismiss never has to check for it.
		this.callbackCenterRef = callbackCenterRef != null ? callbackCenterRef
				: new WeakReference<CallbackCenter>(null);
	}

	/**
	 * Dismisses the takeover: it is not shown, and a built-in view already on screen closes.
	 * A cancelled takeover stays cancelled.
	 */
	public synchronized void dismiss() {
		// Dismissing after a cancel leaves the state CANCELLED but still asks a shown view to
		// close.
		if (takeoverState != State.CANCELLED) {
			takeoverState = State.DISMISSED;
		}
		final CallbackCenter callbackCenter = callbackCenterRef.get();
		// Read once into a local, so the null check and the posted task see the same id even if
		// setTakeoverId runs meanwhile.
		final String id = takeoverId;
		// Without a channel id there is no view to reach, so only the state changes.
		if (callbackCenter != null && id != null) {
			// The built-in view is an activity, so it is closed on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callbackCenter.getCallback(DismissMethodHandler.DismissMethodHandlerCallback.class,
							callbackCenter.getChannel(id)).onRequestDismiss();
				}
			});
		}
	}

	/**
	 * The view built for the takeover, set only while onLoadTakeover runs; null otherwise or when
	 * the takeover has no view of its own (ad networks).
	 */
	public View getCustomView() {
		return customView;
	}

	public State getTakeoverState() {
		return takeoverState;
	}

	/**
	 * True only for SHOW_BUILTIN_VIEW, so a later dismiss makes it false again.
	 */
	public boolean isShowBuiltInView() {
		return takeoverState == State.SHOW_BUILTIN_VIEW;
	}

	public void setCustomView(View customView) {
		this.customView = customView;
	}

	/**
	 * The id of the channel the takeover's views listen on.
	 */
	public void setTakeoverId(String takeoverId) {
		this.takeoverId = takeoverId;
	}

	public synchronized void setTakeoverState(State takeoverState) {
		// Null resets the state to NONE, so the state is never null.
		this.takeoverState = takeoverState != null ? takeoverState : State.NONE;
	}

	/**
	 * Asks for the takeover to be shown in its built-in view. Has no effect once cancelled.
	 */
	public synchronized void showBuiltInView() {
		if (takeoverState != State.CANCELLED) {
			takeoverState = State.SHOW_BUILTIN_VIEW;
		}
	}
}
