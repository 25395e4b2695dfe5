/*
 * Exposes subscription as a method handler. The method name is "add" followed by the given class
 * name, and a web-view call forwards its id and params to SubscribableHmiCallback.subscribe. The
 * other invoke paths do nothing, so subscribing is possible only from a web view.
 */
package galnofen.android.impl.method.handlers;

import galnofen.android.Callback;
import galnofen.android.impl.method.MethodHandler;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class SubscribableHmiCallbackSubscribeMethodHandler<T extends Callback>
		implements MethodHandler {

	private final String method;
	private final SubscribableHmiCallback<T> subscribableHmiCallback;
	private static final Logger LOGGER = new Logger(
			SubscribableHmiCallbackSubscribeMethodHandler.class);

	public SubscribableHmiCallbackSubscribeMethodHandler(String className,
			SubscribableHmiCallback<T> subscribableHmiCallback) {
		// Example: className "Location" gives "addLocation"; SubscribableHmiCallback passes the
		// same className to the unsubscribe handler, which yields "removeLocation".
		method = "add" + className;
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
		// The params go to the subclass's getCallback, so any settings the new callback needs must
		// be in this request.
		subscribableHmiCallback.subscribe(webViewId, params);
	}

}
