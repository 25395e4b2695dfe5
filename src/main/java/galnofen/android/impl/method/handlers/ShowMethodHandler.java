/*
 * Handles the "show" method for calls from a web view. It asks the callback center for the
 * ShowMethodHandlerCallback on that web view's channel and calls onRequestShow. The params are
 * ignored, and the event, push, invoke and server entry points have empty bodies, so only the web
 * path has any effect.
 */
package galnofen.android.impl.method.handlers;

import galnofen.android.Callback;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.method.MethodHandler;

import org.json.JSONObject;

public class ShowMethodHandler implements MethodHandler {

	/**
	 * A signal with no arguments; the implementer decides what showing means.
	 */
	public interface ShowMethodHandlerCallback extends Callback {
		public void onRequestShow();
	}

	private GalnofenServices galnofenServices;

	public ShowMethodHandler(GalnofenServices galnofenServices) {
		this.galnofenServices = galnofenServices;
	}

	@Override
	public void handleEventInvoke(String event, JSONObject params) {
	}

	@Override
	public String getMethod() {
		return "show";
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
		// The callback is looked up on every call through the channel for webViewId instead of
		// being cached in this handler.
		galnofenServices
				.getCallbackCenter()
				.getCallback(
						ShowMethodHandlerCallback.class,
						galnofenServices.getCallbackCenter().getChannel(
								webViewId)).onRequestShow();
	}
}
