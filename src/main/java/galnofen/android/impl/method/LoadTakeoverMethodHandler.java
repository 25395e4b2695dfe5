/*
 * Handles the "loadTakeover" method for events, direct calls, pushes, server calls and web pages.
 * The "mediation" parameter may hold a single JSON object, which is wrapped in a one-element
 * array, or a JSON array. It is passed to the takeover module along with optional cargo, a
 * "showSpinner" flag and the current activity. If the mediation value parses as neither form,
 * nothing is loaded.
 */
package galnofen.android.impl.method;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.modules.TakeoverModule;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class LoadTakeoverMethodHandler implements MethodHandler {

    private static final Logger log = new Logger(LoadTakeoverMethodHandler.class);

    private TakeoverModule module;
    private GalnofenServices galnofenServices;

    public LoadTakeoverMethodHandler(TakeoverModule module, GalnofenServices galnofenServices) {
        this.module = module;
        this.galnofenServices = galnofenServices;
    }

    @Override
    public String getMethod() {
        return "loadTakeover";
    }

    @Override
    public void handleEventInvoke(String eventName, JSONObject json) {
        handleInvoke(eventName, json);
    }

    /**
     * Returns without action when params or its "mediation" value is missing.
     */
    public void handleInvoke(String eventName, JSONObject params) {

        if (params == null) return;

        String mediationString = params.optString("mediation", null);

        if (mediationString == null)
            return;

        JSONArray mediationJsonArray = null;

        // Parsing as an object comes first; a string like "[{...},{...}]" fails there and is
        // parsed again below as an array.
        try {
            JSONObject mediationObject = new JSONObject(mediationString);

            if (mediationObject != null) mediationJsonArray = new JSONArray() {
                {
                    put(mediationObject);
                }
            };

        } catch (JSONException e) {
            log.d(e);

            try {
                mediationJsonArray = new JSONArray(mediationString);
            } catch (JSONException ee) {
                log.d(ee);
            }
        }

        // The spinner is off unless the payload sets "showSpinner" to true.
        boolean showSpinner = params.optBoolean("showSpinner", false);
        JSONObject cargo = null;
        String cargoData = params.optString("cargo", null);

        // A cargo value that does not parse is logged and left null, without stopping the load.
        if (cargoData != null) {
            try {
                cargo = new JSONObject(cargoData);
            } catch (JSONException e) {
                log.d(e);
            }
        }

        // Stays null only when both parse attempts failed.
        if (mediationJsonArray != null) {
            module.loadTakeover(eventName, cargo, mediationJsonArray,
                    galnofenServices.getActivityLifecycleHandler().getCurrentActivity(), showSpinner);
        }

    }

    @Override
    public void handleInvoke(JSONObject json) {
        // Entry points without an explicit event name read "eventName" from the payload and get an
        // empty string when it is absent.
        handleInvoke(json.optString("eventName"), json);
    }

    @Override
    public void handlePushInvoke(JSONObject json) {
        handleInvoke(json);
    }

    @Override
    public void handleServerInvoke(JSONObject json) {
        handleInvoke(json);
    }

    @Override
    public void handleWebInvoke(JSONObject json, String pageName) {
        handleInvoke(json);
    }
}
