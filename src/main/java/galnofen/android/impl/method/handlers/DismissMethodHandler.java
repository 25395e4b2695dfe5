/*
 * Handles "dismiss" only when a web page calls it, forwarding the request to the
 * DismissMethodHandlerCallback on that page's channel. The server, push, event and plain invoke
 * paths do nothing.
 */
package galnofen.android.impl.method.handlers;

import galnofen.android.Callback;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.method.MethodHandler;

import org.json.JSONObject;

public class DismissMethodHandler implements MethodHandler {

    private GalnofenServices galnofenServices;

    public DismissMethodHandler(GalnofenServices galnofenServices) {
        this.galnofenServices = galnofenServices;
    }

    @Override
    public String getMethod() {
        return "dismiss";
    }

    @Override
    public void handleWebInvoke(JSONObject params, String pageName) {
        // The pageName is turned into a channel, so only the listener registered for the calling
        // page gets onRequestDismiss.
        galnofenServices.getCallbackCenter().getCallback(DismissMethodHandlerCallback.class, galnofenServices.getCallbackCenter().getChannel(pageName)).onRequestDismiss();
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
     * Listener for a page's dismiss request. It is registered on that page's channel in the
     * callback center.
     */
    public static interface DismissMethodHandlerCallback extends Callback {
        public void onRequestDismiss();
    }

}
