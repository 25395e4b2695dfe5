/*
 * Relays the result of a push registration to the native side. onRegisterPushNotification turns
 * the provider into an int through SerializationHelper, using -1 when there is none, and turns the
 * error into a string. It passes these, with the raw registration id and the CallbackProxy type
 * ordinal and id, to a JNI method or a Unity proxy, chosen by Bridge.getPlatform. Failures while
 * converting or sending are logged and not rethrown.
 */
package galnofen.bridge.pushnotification;

import galnofen.android.GalnofenException;
import galnofen.android.pushnotification.PushNotificationServiceProvider;
import galnofen.android.pushnotification.RegisterPushNotificationCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class RegisterPushNotificationCallbackProxy extends CallbackProxy implements RegisterPushNotificationCallback {

    public RegisterPushNotificationCallbackProxy() {
    }

    public RegisterPushNotificationCallbackProxy(final int callbackId) {
        super(callbackId);
    }

    /**
     * Receives the already flattened arguments, so Unity code gets an int provider and a string
     * error instead of Java objects.
     */
    public interface UnityProxy {
        void onRegisterPushNotification(final int callbackType, final int callbackId, final String registrationId,
                                        final int provider, final String err);
    }

    native private static void native_onRegisterPushNotification(final int callbackType, final int callbackId,
                                                                 final String registrationId,
                                                                 final int provider,
                final String err);

    @Override
    public void onRegisterPushNotification(final String registrationId, final PushNotificationServiceProvider provider,
                                           final GalnofenException err) {
        LogUtil.v("IRegisterPushNotificationCallbackProxy::onRegisterPushNotification");
        try {
            // A failed command passes no provider; it goes across as -1, which names none.
            final int iprovider = provider != null ? SerializationHelper.serialize(provider, int.class) : -1;
            // err is passed to the serializer even when it is null, so the string sent for a
            // success depends on SerializationHelper.
            final String sErr = SerializationHelper.serialize(err, String.class);
            // Platforms other than CPP and UNITY fall through without a call, and registrationId
            // goes across unchanged.
            if (Bridge.getPlatform() == Bridge.Platform.CPP) {
                native_onRegisterPushNotification(this.callbackType().toOrdinal(), this.callbackId(), registrationId, iprovider, sErr);
            } else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
                // If getUnityProxy yields null, the call below throws NullPointerException; the
                // catch logs it and the result never reaches Unity.
                final UnityProxy unityProxy = (UnityProxy) CallbackManager.getUnityProxy(RegisterPushNotificationCallbackProxy.class);
                unityProxy.onRegisterPushNotification(this.callbackType().toOrdinal(), this.callbackId(), registrationId, iprovider, sErr);
            }
        } catch(final Exception ex) {
            LogUtil.e("Call to native proxy failed", ex);
        }
    }

}
