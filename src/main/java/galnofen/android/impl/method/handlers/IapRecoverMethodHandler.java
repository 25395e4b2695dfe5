/*
 * Handles "iapRecover" the same way for all five entry points. It scans the "actions" array in the
 * params, and for each action object that carries a "consumePackages" key it asks the
 * VirtualGoodModule to consume packages. The callback, page name and event name are ignored, and
 * nothing is sent back to the caller.
 */
package galnofen.android.impl.method.handlers;

import galnofen.android.GalnofenException;
import galnofen.android.impl.method.MethodHandler;
import galnofen.android.impl.modules.VirtualGoodModule;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class IapRecoverMethodHandler implements MethodHandler {
    private final static Logger log = new Logger(IapRecoverMethodHandler.class);

    private VirtualGoodModule module;

    public IapRecoverMethodHandler(VirtualGoodModule module) {
        this.module = module;
    }

    @Override
    public String getMethod() {
        return "iapRecover";
    }

    @Override
    public void handleWebInvoke(JSONObject params, String callback) {
        handleMethodInvoke(params);
    }

    @Override
    public void handleServerInvoke(JSONObject params) {
        handleMethodInvoke(params);
    }

    @Override
    public void handlePushInvoke(JSONObject params) {
        handleMethodInvoke(params);
    }

    @Override
    public void handleEventInvoke(String eventName, JSONObject params) {
        handleMethodInvoke(params);
    }

    @Override
    public void handleInvoke(JSONObject params) {
        handleMethodInvoke(params);
    }

    private void handleMethodInvoke(JSONObject params) {
        // Null params, a missing "actions" key or a value that is not an array all end the call
        // quietly.
        if (params == null || !params.has("actions")) {
            return;
        }
        JSONArray actions = params.optJSONArray("actions");
        if (actions == null) {
            return;
        }
        for (int idx = 0; idx < actions.length(); idx++) {
            JSONObject action = actions.optJSONObject(idx);
            // Only the presence of the key matters; its value is never read. Two such actions
            // therefore call consumePackages twice, and entries that are not objects are skipped.
            if (action != null && action.has("consumePackages")) {
                try {
                    module.consumePackages();
                } catch (GalnofenException e) {
                    // A GalnofenException is printed as a stack trace, and the loop goes on to the
                    // next action.
                    e.printStackTrace();
                }
            }
        }
    }
}
