/*
 * Handles the "reportEvent" method by sending a named app event to the event module. The payload
 * must contain "eventName". An optional "params" object becomes a string map, and the current
 * activity is passed along. Web calls first invoke the registered "dismiss" handler for the page
 * and then report the event.
 */
package galnofen.android.impl.method;

import java.util.HashMap;
import java.util.Iterator;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.modules.AppEventModule;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class ReportEventMethodHandler implements MethodHandler {

    private static final Logger log = new Logger(ReportEventMethodHandler.class);

    private GalnofenServices galnofenServices;
    private AppEventModule appEventModule;

    public ReportEventMethodHandler(GalnofenServices galnofenServices, AppEventModule appEventModule) {
        this.galnofenServices = galnofenServices;
        this.appEventModule = appEventModule;
    }

    @Override
    public String getMethod() {
        return "reportEvent";
    }

    @Override
    public void handleEventInvoke(String eventName, JSONObject json) {
        // The eventName argument is not used; the payload's own "eventName" field decides what is
        // reported.
        handleInvoke(json);
    }

    @Override
    public void handleInvoke(JSONObject json) {

        if (json == null || !json.has("eventName"))
            return;

        HashMap<String, String> params = null;

        // optJSONObject gives null when "params" is missing or not an object, and no params are then sent.
        JSONObject paramsObject = json.optJSONObject("params");
        if (paramsObject != null) {
            @SuppressWarnings("unchecked")
            Iterator<String> iterator = paramsObject.keys();
            params = new HashMap<>();

            // Each value is read with optString, so nested objects and numbers are sent as their
            // string form.
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, paramsObject.optString(key));
            }
        }

        appEventModule.report(json.optString("eventName"),
                params, galnofenServices.getActivityLifecycleHandler().getCurrentActivity(), null, null, true);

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
        // The dismiss handler gets an empty JSON object and the page name. The event is reported
        // whether or not a dismiss handler is registered.
        MethodHandler dismissHandler = galnofenServices.getMethodHandlerRegistry().getMethodHandler("dismiss");

        if (dismissHandler != null) {
            dismissHandler.handleWebInvoke(new JSONObject(), pageName);
        }

        handleInvoke(json);
    }
}
