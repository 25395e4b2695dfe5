/*
 * Answers the web "getModvars" call by reading values from ModvarsManager into a JSON object keyed
 * by name. It sends that object back to the calling page through HmiCallback. The server, push,
 * event and plain invoke paths are empty.
 */
package galnofen.android.impl.method.handlers;

import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.method.MethodHandler;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.vars.Modvars;
import galnofen.android.impl.vars.ModvarsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetModvarsMethodHandler implements MethodHandler{
    private static final Logger LOGGER = new Logger(GetModvarsMethodHandler.class);
    private final ModvarsManager modvarsManager;
    /**
     * Created once in the constructor from the callback center and reused for every reply.
     */
    private final HmiCallback hmiCallback;


    public GetModvarsMethodHandler(CallbackCenter callbackCenter, ModvarsManager modvarsManager) {
        this.modvarsManager = modvarsManager;
        this.hmiCallback = new HmiCallback(callbackCenter);
    }

    @Override
    public String getMethod() {
        return "getModvars";
    }

    @Override
    public void handleWebInvoke(JSONObject params, String pageName) {
        JSONObject vars = new JSONObject();
        // With a "names" array, only those names are looked up. Without it, every name the manager
        // lists is included.
        if(params.has("names")) {
            JSONArray names = params.optJSONArray("names");
            for(int i = 0; i < names.length(); i++) {
                try {
                    fillModvars(names.getString(i), vars);
                } catch(JSONException e) {
                    // An entry that getString cannot read is logged as a warning and skipped, and
                    // the remaining names are still filled.
                    LOGGER.w(e);
                }
            }
        } else {
            for(String s : modvarsManager.list()) {
                fillModvars(s, vars);
            }
        }

        // The vars object becomes the single element of the parameter array, so the page callback
        // receives one argument, such as {"a":{...},"b":null}.
        final JSONArray parameters = new JSONArray();
        parameters.put(vars);
        // The request params are passed on so their "callback" and optional "chunkedCallback" keys
        // choose the JavaScript functions, and pageName picks the channel.
        hmiCallback.jsCallback(pageName, params, parameters);
    }

    private void fillModvars(String name, JSONObject vars) {
        try {
            Modvars modvars = modvarsManager.get(name);
            // Unknown names and modvars without values map to JSONObject.NULL, so every requested
            // name still appears as a key in the reply.
            if(modvars != null && modvars.getValues() != null) {
                vars.put(name, modvars.getValues());
            } else {
                vars.put(name, JSONObject.NULL);
            }
        } catch(JSONException e) {
            LOGGER.d(e);
        }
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
    public void handleInvoke(JSONObject params) {
    }

}
