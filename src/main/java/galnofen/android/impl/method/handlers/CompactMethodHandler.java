/*
 * Handles "compact" only when a web page calls it: handleWebInvoke looks up the
 * CompactMethodHandlerCallback registered in the callback center and calls onRequestCompact. The
 * server, push, event and plain invoke paths are deliberately empty.
 */
package galnofen.android.impl.method.handlers;

import galnofen.android.Callback;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.method.MethodHandler;

import org.json.JSONObject;

public class CompactMethodHandler implements MethodHandler {
    private final GalnofenServices galnofenServices;

    public CompactMethodHandler(GalnofenServices galnofenServices) {
        this.galnofenServices = galnofenServices;
    }

    @Override
    public String getMethod() {
        return "compact";
    }

    @Override
    public void handleWebInvoke(JSONObject params, String pageName) {
        // The pageName string selects the channel, so only the listener registered on that channel
        // receives onRequestCompact.
        galnofenServices.getCallbackCenter().getCallback(CompactMethodHandlerCallback.class, galnofenServices.getCallbackCenter().getChannel(pageName)).onRequestCompact();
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
     * Listener for compact requests. An implementation is registered with the callback center on a
     * page's channel, so a compact call from that page reaches only this listener.
     */
    public static interface CompactMethodHandlerCallback extends Callback {
        public void onRequestCompact();
    }

}
