/*
 * Handles "virtualStoreLogin" by asking the app store held in GalnofenServices to log in from the
 * activity the lifecycle handler reports as current. All four invoke paths forward to
 * handleInvoke, and none of them reads the params, callback or event name. If the store says it
 * does not support login and logout, the call does nothing.
 */
package galnofen.android.impl.method.handlers;

import android.app.Activity;

import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.app.AbstractAppStore;
import galnofen.android.impl.method.MethodHandler;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class AppStoreLoginMethodHandler implements MethodHandler {
    private final static Logger log = new Logger(AppStoreLoginMethodHandler.class);

    private GalnofenServices services;

    public AppStoreLoginMethodHandler(GalnofenServices services) {
        this.services = services;
    }

    @Override
    public String getMethod() {
        return "virtualStoreLogin";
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
            AbstractAppStore appStore = services.getAppStore();
            Activity activity = services.getActivityLifecycleHandler().getCurrentActivity();

            if(appStore.supportsLoginLogout()) {
                appStore.login(activity);
            }
        } catch(Exception e) {
            // Any exception raised while fetching the store or activity, or during login itself,
            // is logged at debug level only and never reaches the caller.
            log.d(e);
        }
    }
}
