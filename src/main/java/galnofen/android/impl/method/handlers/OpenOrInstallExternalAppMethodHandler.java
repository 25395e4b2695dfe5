/*
 * Tries to open an installed app through its package's launch intent, and on any failure passes
 * the same params to AppRedirectMethodHandler.handleInvoke. The only state is the context, which
 * is also given to the parent.
 */
package galnofen.android.impl.method.handlers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

/**
 * Handles the "openOrInstallExternalApp" method. The "app" object in the params is the same as for
 * "launchApp": when its package is installed the app is opened, otherwise it is launched as
 * "launchApp" does, through the app store, which opens its store page.
 */
public class OpenOrInstallExternalAppMethodHandler extends AppRedirectMethodHandler {

    private static final Logger LOGGER = new Logger(OpenOrInstallExternalAppMethodHandler.class);

    /**
     * Kept here for the package manager lookup and startActivity.
     */
    private final Context context;

    public OpenOrInstallExternalAppMethodHandler(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getMethod() {
        return "openOrInstallExternalApp";
    }

    @Override
    public void handleInvoke(JSONObject params) {
        // With no params or no "app" object nothing is opened and the parent is not called either.
        JSONObject appJson = params == null ? null : params.optJSONObject("app");
        if (appJson == null) {
            LOGGER.d("No app to open or install");
            return;
        }
        // The parent handles every false case: no package name, not installed, no launch activity,
        // or a failed start.
        if (!openInstalledApp(appJson.optString("packageName", null))) {
            super.handleInvoke(params);
        }
    }

    /**
     * Starts the launch activity of the package; false when the package is not installed or has
     * no launch activity.
     */
    private boolean openInstalledApp(String packageName) {
        // A missing or empty packageName goes straight to the parent.
        if (packageName == null || packageName.length() == 0)
            return false;

        // Null when the package is not installed or has no launcher activity.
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
