/*
 * Declares the steps a takeover request reports to the app. Each step receives the request's
 * TakeoverEvent, so one object carries the cargo, the position in the chain and the errors through
 * all of them.
 */
package galnofen.android.takeover;

import galnofen.android.Callback;
import galnofen.android.GalnofenException;

/**
 * Receives the steps of a takeover. Each mediation entry starts a request
 * (onStartTakeoverRequest) and ends it (onEndTakeoverRequest); in between it is either loaded
 * (onLoadTakeover, then onDismissTakeover once the shown takeover closes) or failed
 * (onFailTakeover).
 */
public interface TakeoverCallback extends Callback {

	void onStartTakeoverRequest(TakeoverEvent event);

	/**
	 * Call {@link TakeoverResponse#showBuiltInView()} on the response before returning to have
	 * the takeover shown.
	 */
	void onLoadTakeover(TakeoverEvent event, TakeoverResponse takeoverResponse);

	/**
	 * The error is passed separately; TakeoverRequest adds it to the event's exception list before
	 * calling this.
	 */
	void onFailTakeover(TakeoverEvent event, GalnofenException error);

	void onDismissTakeover(TakeoverEvent event);

	void onEndTakeoverRequest(TakeoverEvent event);
}
