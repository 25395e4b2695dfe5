/*
 * Handles "getEnvars" by running the API manager's "getEnvars" call with no arguments, whichever
 * way the method was invoked. The params, callback and event name are all ignored. Nothing is
 * returned to the caller, so any result goes wherever the API manager sends it.
 */
package galnofen.android.impl.method.handlers;

import galnofen.android.impl.ApiException;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.method.MethodHandler;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class GetEnvarsMethodHandler implements MethodHandler {

    private final static Logger log = new Logger(GetEnvarsMethodHandler.class);
    private GalnofenServices galnofenServices;

    public GetEnvarsMethodHandler(GalnofenServices galnofenServices) {
        this.galnofenServices = galnofenServices;
    }

    @Override
    public String getMethod() {
        return "getEnvars";
    }

    @Override
    public void handleWebInvoke(JSONObject params, String callback) {
        handleInvoke(params);
    }

    @Override
    public void handleServerInvoke(JSONObject params) {
        handleInvoke(params);
    }

    @Override
    public void handlePushInvoke(JSONObject params) {
        handleInvoke(params);
    }

    @Override
    public void handleEventInvoke(String eventName, JSONObject params) {
        handleInvoke(params);
    }

    @Override
    public void handleInvoke(JSONObject params) {
        try {
            // The null argument means no extra data goes with the call.
            galnofenServices.getApiManager().execute("getEnvars", null);
        } catch (ApiException e) {
            // An ApiException is logged at debug level and otherwise dropped.
            log.d(e);
        }
    }

}
