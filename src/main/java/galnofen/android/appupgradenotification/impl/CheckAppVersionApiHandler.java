/*
 * Turns a checkAppVersion API response into an AppUpgradeNotification and delivers it to the app's
 * ReceiveAppUpgradeNotificationCallback. Building the handler registers it with both the API
 * handler registry and the callback center, so no separate setup call is needed. When a listener
 * exists, delivery is posted to the services handler; otherwise the call is recorded in a buffered
 * proxy and replayed when a matching callback is added through onCallbackAdd. Failed API calls are
 * ignored.
 */
package galnofen.android.appupgradenotification.impl;

import java.io.Serializable;
import java.lang.reflect.Method;

import galnofen.android.Callback;
import galnofen.android.appupgradenotification.AppUpgradeNotification;
import galnofen.android.appupgradenotification.ReceiveAppUpgradeNotificationCallback;
import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.callback.BufferedProxy;
import galnofen.android.impl.plugin.callbacks.CallbackChangeCallback;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class CheckAppVersionApiHandler extends BaseApiHandler implements ApiHandler, CallbackChangeCallback {

    private static final String KEY_APPSTOREURL = "appStoreUrl";
    private static final String KEY_ISCRITICAL = "critical";
    private static final String KEY_TEXT = "text";

    private static final Logger logger = new Logger(CheckAppVersionApiHandler.class);

    /**
     * Holds notifications that arrived before any listener existed; they are handed to a matching
     * callback in onCallbackAdd.
     */
    private BufferedProxy bufferedProxy = new BufferedProxy(
            ReceiveAppUpgradeNotificationCallback.class);
    private GalnofenContext galnofenContext;
    private GalnofenServices galnofenServices;

    public CheckAppVersionApiHandler(GalnofenServices galnofenServices,
            GalnofenContext galnofenContext) {
        super();
        this.galnofenServices = galnofenServices;
        this.galnofenContext = galnofenContext;

        this.galnofenServices.getApiHandlerRegistry().registerApiHandler(this);
        galnofenServices.getCallbackCenter().addCallback(this);

    }

    @Override
    public String getApiMethod() {
        return "checkAppVersion";
    }

    @Override
    public void handleFailure(Api api, ApiPayload payload) {
    }

    @Override
    public void handleResponse(Api api, ApiPayload payload) {
        try {
            JSONObject core = payload.getApiParams().getParams();
            // Missing keys fall back to an empty text, an empty store URL and a non-critical flag,
            // so a response lacking all three still yields a notification.
            final String text = core.optString(KEY_TEXT, "");
            final String appStoreUrl = core.optString(KEY_APPSTOREURL, "");
            final boolean isCritical = core.optBoolean(KEY_ISCRITICAL, false);

            final AppUpgradeNotification appUpgradeNotification = new AppUpgradeNotification(text,
                    isCritical, appStoreUrl);

            if (galnofenServices.getCallbackCenter().hasCallback(
                    ReceiveAppUpgradeNotificationCallback.class)) {

                // The callback is looked up inside the runnable, at the time it runs, rather than
                // when it is posted.
                galnofenServices.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        galnofenServices
                                .getCallbackCenter()
                                .getCallback(ReceiveAppUpgradeNotificationCallback.class)
                                .onReceiveAppUpgradeNotification(appUpgradeNotification);
                    }
                });
            } else {
                // No listener yet: buffer the notification until one is added
                try {
                    // Looks up the interface method by reflection so the buffered proxy can replay
                    // the same call later; the argument array is Serializable, which
                    // AppUpgradeNotification is.
                    Method m = ReceiveAppUpgradeNotificationCallback.class.getMethod(
                            "onReceiveAppUpgradeNotification", new Class[] {
                                    AppUpgradeNotification.class
                            });
                    Serializable[] args = new Serializable[1];
                    args[0] = appUpgradeNotification;

                    bufferedProxy.cacheInvocation(m, args);

                } catch (Exception e) {
                    logger.w(e);
                }

            }
        } catch (Exception e) {
            logger.d(e);
        }
    }

    /**
     * Only ReceiveAppUpgradeNotificationCallback instances get the buffered notifications; other
     * callbacks added to the center are ignored here.
     */
    @Override
    public void onCallbackAdd(Callback callback) {
        if (callback instanceof ReceiveAppUpgradeNotificationCallback) {
            bufferedProxy.flushToInstance(callback);
        }

    }

    @Override
    public void onCallbackRemove(Callback callback) {
        return;
    }
}
