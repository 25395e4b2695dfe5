package galnofen.android.impl.method.handlers;

import galnofen.android.Callback;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.method.MethodHandler;

import org.json.JSONObject;

/**
 * Handles "expand" only from web invokes. All other invoke paths are deliberate no-ops.
 */
public class ExpandMethodHandler implements MethodHandler {

    private GalnofenServices galnofenServices;

    public ExpandMethodHandler(GalnofenServices galnofenServices) {
        this.galnofenServices = galnofenServices;
    }

    @Override
    public String getMethod() {
        return "expand";
    }

    @Override
    public void handleWebInvoke(JSONObject params, String pageName) {
        // The channel is resolved from the pageName string, which routes the expand request to the
        // view that made the call.
        galnofenServices.getCallbackCenter().getCallback(ExpandMethodHandlerCallback.class, galnofenServices.getCallbackCenter().getChannel(pageName)).onRequestExpand();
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
     * This callback receives a request to expand.
     */
    public static interface ExpandMethodHandlerCallback extends Callback {
        /**
         * Called when a request to expand is received.
         */
        public void onRequestExpand();
    }

}
