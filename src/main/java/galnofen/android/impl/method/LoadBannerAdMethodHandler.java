/*
 * Handles the "loadBannerAd" method for events, direct calls, pushes, server calls and web pages.
 * Every entry point ends in the private handleInvoke, which needs a "mediation" value that parses
 * as a JSON object. It also reads an optional "cargo" object and then asks the banner module to
 * load an ad for the current activity.
 */
package galnofen.android.impl.method;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.modules.BannerAdModule;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadBannerAdMethodHandler implements MethodHandler {

    private static final Logger log = new Logger(LoadBannerAdMethodHandler.class);
    private BannerAdModule module;
    private GalnofenServices galnofenServices;

    public LoadBannerAdMethodHandler(BannerAdModule module, GalnofenServices galnofenServices) {
        this.module = module;
        this.galnofenServices = galnofenServices;
    }

    /**
     * The event name is passed through, but the rest of the call depends on the params object.
     */
    private void handleInvoke(final String eventName, JSONObject params) {
        try {
            if (params == null)
                return;

            // If the mediation string does not parse, the JSONException reaches the outer catch
            // and no ad is loaded.
            String mediation = params.optString("mediation", null);

            if (mediation == null)
                return;

            JSONObject mediationObject = new JSONObject(mediation);
            JSONObject cargo = null;
            String cargoData = params.optString("cargo", null);

            // A cargo value that does not parse is logged and sent as null, and the load still
            // goes ahead.
            if (cargoData != null) {
                try {
                    cargo = new JSONObject(cargoData);
                } catch (JSONException e) {
                    log.d(e);
                }
            }

            module.loadBannerAd(eventName, cargo, mediationObject,
                    galnofenServices.getActivityLifecycleHandler().getCurrentActivity());

        } catch (JSONException e) {
            log.d(e);
        }
    }

    @Override
    public String getMethod() {
        return "loadBannerAd";
    }

    @Override
    public void handleEventInvoke(String eventName, JSONObject json) {
        handleInvoke(eventName, json);
    }

    @Override
    public void handleInvoke(JSONObject json) {
        // Takes the event name from the payload's own "eventName" field; when the field is absent,
        // optString gives an empty string.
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
