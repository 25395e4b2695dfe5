/*
 * Routes the "setStyle" method when it comes from a web view. The params object goes unchanged to
 * onRequestUpdateStyle on the SetStyleMethodHandlerCallback that the callback center returns for
 * that web view's channel. The event, push, server and plain invoke paths have empty bodies, so
 * calls arriving that way do nothing.
 */
package galnofen.android.impl.method.handlers;

import galnofen.android.Callback;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.method.MethodHandler;

import org.json.JSONObject;

public class SetStyleMethodHandler implements MethodHandler {

	/**
	 * Implemented by the host side to receive style requests; it gets the caller's raw JSON, which
	 * is not checked here.
	 */
	public interface SetStyleMethodHandlerCallback extends Callback {
		public void onRequestUpdateStyle(JSONObject params);
	}

	private GalnofenServices galnofenServices;

	public SetStyleMethodHandler(GalnofenServices galnofenServices) {
		this.galnofenServices = galnofenServices;
	}

	@Override
	public void handleEventInvoke(String event, JSONObject params) {
	}

	@Override
	public String getMethod() {
		return "setStyle";
	}

	@Override
	public void handlePushInvoke(JSONObject params) {
	}

	@Override
	public void handleInvoke(JSONObject params) {
	}

	@Override
	public void handleServerInvoke(JSONObject params) {
	}

	@Override
	public void handleWebInvoke(final JSONObject params, String webViewId) {
		// The channel is resolved from webViewId on every call, so the request reaches the
		// callback for the web view that sent it rather than a fixed one.
		galnofenServices
				.getCallbackCenter()
				.getCallback(
						SetStyleMethodHandlerCallback.class,
						galnofenServices.getCallbackCenter().getChannel(
								webViewId)).onRequestUpdateStyle(params);
	}
}
