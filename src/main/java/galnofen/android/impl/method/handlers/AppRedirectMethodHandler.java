/*
 * Handles the "launchApp" method for the web, server, push and event entry points, which all
 * funnel into handleInvoke and ignore the callback and event name. It builds a BaseApp from the
 * "app" object in the params and the app store of the global GalnofenInternal instance, then
 * launches it with the stored Context.
 */
package galnofen.android.impl.method.handlers;

import android.content.Context;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.app.BaseApp;
import galnofen.android.impl.method.MethodHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRedirectMethodHandler implements MethodHandler {

    private final Context context;

    public AppRedirectMethodHandler(Context context) {
        this.context = context;
    }

    @Override
    public String getMethod() {
        return "launchApp";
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
        try{
            // A JSONException thrown while building or launching the app is caught and dropped
            // without logging, so the caller gets no sign that nothing launched.
            BaseApp app = new BaseApp(GalnofenInternal.getInstance().getGalnofenServices().getAppStore(), params.optJSONObject("app"));
            app.launch(context);
        } catch (JSONException e) {}
    }
}
