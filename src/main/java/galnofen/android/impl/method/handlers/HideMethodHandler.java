/*
 * Handles "hide" only when a web page calls it, forwarding the request to the
 * HideMethodHandlerCallback on that page's channel. The server, push, event and plain invoke paths
 * do nothing.
 */
package galnofen.android.impl.method.handlers;

import galnofen.android.Callback;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.method.MethodHandler;

import org.json.JSONObject;

public class HideMethodHandler implements MethodHandler {

    private GalnofenServices galnofenServices;

    public HideMethodHandler(GalnofenServices galnofenServices) {
        this.galnofenServices = galnofenServices;
    }

    @Override
    public String getMethod() {
        return "hide";
    }

    @Override
    public void handleWebInvoke(JSONObject params, String pageName) {
        // The pageName resolves to a channel, so only the listener registered for the calling page
        // gets onRequestHide.
        galnofenServices.getCallbackCenter().getCallback(HideMethodHandlerCallback.class, galnofenServices.getCallbackCenter().getChannel(pageName)).onRequestHide();
    }

    @Override
    public void handleServerInvoke(JSONObject params) {
    }

    @Override
    public void handlePushInvoke(JSONObject params) {
    }

    @Override
    public void handleEventInvoke(String eventName, JSONObject params) {
    }

    @Override
    public void handleInvoke(JSONObject params) {}

    /**
     * Listener for a page's hide request. It is registered on that page's channel in the callback
     * center.
     */
    public static interface HideMethodHandlerCallback extends Callback {
        public void onRequestHide();
    }

}
