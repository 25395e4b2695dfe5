/*
 * Counterpart of the subscribe handler. Registered under "remove" plus the class name, it answers
 * a web-view call by dropping that web view's callback through
 * SubscribableHmiCallback.unsubscribe. The params are not used, and every other invoke path does
 * nothing.
 */
package galnofen.android.impl.method.handlers;

import galnofen.android.Callback;
import galnofen.android.impl.method.MethodHandler;

import org.json.JSONObject;

public class SubscribableHmiCallbackUnSubscribeMethodHandler<T extends Callback>
		implements MethodHandler {

	private final String method;
	private final SubscribableHmiCallback<T> subscribableHmiCallback;

	public SubscribableHmiCallbackUnSubscribeMethodHandler(String className,
			SubscribableHmiCallback<T> subscribableHmiCallback) {
		// Example: className "Location" gives "removeLocation", which pairs with "addLocation".
		method = "remove" + className;
		this.subscribableHmiCallback = subscribableHmiCallback;
	}

	@Override
	public void handleEventInvoke(String event, JSONObject params) {
		// not handling for eventInvoke
	}

	@Override
	public String getMethod() {
		return method;
	}

	@Override
	public void handlePushInvoke(JSONObject params) {
		// not handling for pushInvoke
	}

	@Override
	public void handleServerInvoke(JSONObject params) {
		// not handling for serverInvoke
	}

	@Override
	public void handleInvoke(JSONObject params) {
		// not handling for invoke
	}

	@Override
	public void handleWebInvoke(JSONObject params, String webViewId) {
		// Only webViewId decides which callback goes; a web view with no subscription causes no
		// change.
		subscribableHmiCallback.unsubscribe(webViewId);
	}

}
