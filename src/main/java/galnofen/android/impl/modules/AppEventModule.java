/*
 * Sends an app-event report to a ReportAppEventCallback and registers the method and API handlers
 * for app events. boot adds a ReportEventMethodHandler bound to this module and an SmiApiHandler.
 * report trims the channel name, picks the callback and calls onReportAppEvent, logging any
 * failure at debug level instead of passing it on.
 */
package galnofen.android.impl.modules;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Map;

import galnofen.android.CallbackContext;
import galnofen.android.appevent.ReportAppEventCallback;
import galnofen.android.appevent.impl.SmiApiHandler;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.ModuleNotFoundException;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.method.ReportEventMethodHandler;
import galnofen.android.impl.module.BaseModule;
import galnofen.android.impl.util.Logger;

public class AppEventModule extends BaseModule {
    private static final Logger log = new Logger(AppEventModule.class);

    /**
     * Looks the module up on the GalnofenInternal singleton. Any lookup failure is rethrown as a
     * ModuleNotFoundException that wraps the cause.
     */
    public static AppEventModule getModule() throws ModuleNotFoundException {
        try {
            return GalnofenInternal.getInstance().getModule(AppEventModule.class);
        } catch (Exception e) {
            throw ExceptionManager.wrapException(ModuleNotFoundException.class, e);
        }
    }

    @Override
    public void boot(GalnofenInternal galnofen) {
        super.boot(galnofen);
        galnofen.getGalnofenServices().getMethodHandlerRegistry().registerMethodHandler(new ReportEventMethodHandler(galnofen.getGalnofenServices(), this));
        galnofen.getGalnofenServices().getApiHandlerRegistry().registerApiHandler(new SmiApiHandler(galnofen.getGalnofenServices()));
    }

    /**
     * internalCall picks the callback. When true, one is resolved through the CallbackCenter over
     * the default, system and named channels, with customCallback passed along. When false,
     * customCallback is used as given. Any exception, including one raised when the callback is
     * null, is logged and dropped, so the caller never sees an error.
     */
    public void report(String channelName, Map<String, String> metadata, Activity context, ReportAppEventCallback customCallback, CallbackContext callbackContext, boolean internalCall) {
        try {
            if (channelName != null) {
                channelName = channelName.trim();
            }
            ArrayList channels = new ArrayList();
            channels.add(services.getCallbackCenter().getChannelManager().getDefaultChannel());
            channels.add(services.getCallbackCenter().getChannelManager().getSystemChannel());
            channels.add(services.getCallbackCenter().getChannelManager().getChannel(channelName));

            CallbackCenter cc = services.getCallbackCenter();
            ReportAppEventCallback callback;
            if (internalCall) {
                callback = (ReportAppEventCallback) cc.getCallback(ReportAppEventCallback.class, channels, customCallback, new ArrayList());
            } else {
                callback = customCallback;
            }
            callback.onReportAppEvent(channelName, metadata, context, callbackContext);
        } catch (Exception e) {
            log.d(e);
        }
    }
}
