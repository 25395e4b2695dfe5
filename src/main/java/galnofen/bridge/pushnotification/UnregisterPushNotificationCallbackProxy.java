/*
 * Relays the result of a push unregistration to the native side. onUnregisterPushNotification
 * encodes the provider as an int through SerializationHelper, using -1 when there is none, and the
 * error as a string. It passes both, with the registration id and the CallbackProxy callback type
 * ordinal and id, to a JNI method under CPP or to the registered Unity proxy under UNITY. Any
 * exception during this work is logged and swallowed, so the caller never sees it.
 */
package galnofen.bridge.pushnotification;

import galnofen.android.GalnofenException;
import galnofen.android.pushnotification.PushNotificationServiceProvider;
import galnofen.android.pushnotification.UnregisterPushNotificationCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class UnregisterPushNotificationCallbackProxy extends CallbackProxy implements UnregisterPushNotificationCallback {

    public UnregisterPushNotificationCallbackProxy() {
    }

    public UnregisterPushNotificationCallbackProxy(final int callbackId) {
        super(callbackId);
    }

    /**
     * Matches the native signature, so the Unity side receives an int provider and a string error,
     * not Java objects.
     */
    public interface UnityProxy {
        void onUnregisterPushNotification(final int callbackType, final int callbackId, final String registrationId,
                                          final int provider, final String err);
    }

    native private static void native_onUnregisterPushNotification(final int callbackType, final int callbackId,
                                                                   final String registrationId,
                                                                   final int provider,
                final String err);

    @Override
    public void onUnregisterPushNotification(final String registrationId, final PushNotificationServiceProvider provider,
                                             final GalnofenException err) {
        LogUtil.v("IUnregisterPushNotificationCallbackProxy::onUnregisterPushNotification");
        try {
            // A failed command passes no provider; it goes across as -1, which names none.
            final int iprovider = provider != null ? SerializationHelper.serialize(provider, int.class) : -1;
            // err is serialized whether or not it is null, and the resulting string depends on
            // SerializationHelper.
            final String sErr = SerializationHelper.serialize(err, String.class);
            // Only the CPP and UNITY platforms lead to a call; on any other platform the result is
            // discarded without a log entry.
            if (Bridge.getPlatform() == Bridge.Platform.CPP) {
                native_onUnregisterPushNotification(this.callbackType().toOrdinal(), this.callbackId(), registrationId,
                        iprovider, sErr);
            } else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
                // A null from getUnityProxy leads to NullPointerException on the next statement,
                // which the catch below only logs.
                final UnityProxy unityProxy = (UnityProxy) CallbackManager.getUnityProxy(UnregisterPushNotificationCallbackProxy.class);
                unityProxy.onUnregisterPushNotification(this.callbackType().toOrdinal(), this.callbackId(), registrationId,
                        iprovider, sErr);
            }
        } catch(final Exception ex) {
            LogUtil.e("Call to native proxy failed", ex);
        }
    }

}
