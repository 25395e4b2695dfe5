package galnofen.android.impl.method.handlers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.app.BaseApp;
import galnofen.android.impl.method.MethodHandler;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the "openOrInstallExternalApp" method. The "app" object in the params is the same as for
 * "launchApp": when its package is installed the app is opened, otherwise the app is launched
 * through the app store, which opens its store page. Every invoke path funnels into handleInvoke.
 */
public class OpenOrInstallExternalAppMethodHandler implements MethodHandler {

    private static final Logger LOGGER = new Logger(OpenOrInstallExternalAppMethodHandler.class);

    private final Context context;

    public OpenOrInstallExternalAppMethodHandler(Context context) {
        this.context = context;
    }

    @Override
    public String getMethod() {
        return "openOrInstallExternalApp";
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
        JSONObject appJson = params == null ? null : params.optJSONObject("app");
        if (appJson == null) {
            LOGGER.d("No app to open or install");
            return;
        }

        // Opening an installed app needs only its package name; the store fallback needs the
        // whole app object.
        if (openInstalledApp(appJson.optString("packageName", null)))
            return;

        try {
            BaseApp app = new BaseApp(GalnofenInternal.getInstance().getGalnofenServices().getAppStore(), appJson);
            app.launch(context);
        } catch (JSONException e) {
            LOGGER.d("Invalid app", e);
        }
    }

    /**
     * Starts the launch activity of the package; false when the package is not installed or has
     * no launch activity.
     */
    private boolean openInstalledApp(String packageName) {
        if (packageName == null || packageName.length() == 0)
            return false;

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
            return false;

        // The context may not be an activity, and the app opens in its own task anyway.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LOGGER.d("Cannot open " + packageName, e);
            return false;
        }
    }
}
