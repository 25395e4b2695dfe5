/*
 * Forwards a push-notification-opened event from the Java callback interface to the native side.
 * onOpenPushNotification turns the JSONObject payload into a string with SerializationHelper. It
 * then passes that string, with the callback type ordinal and callback id held by CallbackProxy,
 * to a JNI method or to a registered Unity proxy, depending on the bridge platform.
 */
package galnofen.bridge.pushnotification;

import galnofen.android.pushnotification.OpenPushNotificationCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

import org.json.JSONObject;

public class OpenPushNotificationCallbackProxy extends CallbackProxy implements OpenPushNotificationCallback {

    public OpenPushNotificationCallbackProxy() {
    }

    public OpenPushNotificationCallbackProxy(final int callbackId) {
        super(callbackId);
    }

    /**
     * Implemented on the Unity side and looked up through CallbackManager by this class's Class
     * object; it takes the same three flattened arguments as the native entry point.
     */
    public interface UnityProxy {
        void onOpenPushNotification(final int callbackType, final int callbackId, final String data);
    }

    native private static void native_onOpenPushNotification(final int callbackType, final int callbackId,
                                                             final String data);

    @Override
    public void onOpenPushNotification(final JSONObject data) {
        LogUtil.v("IOpenPushNotificationCallbackProxy::onOpenPushNotification");
        try {
            final String sData = SerializationHelper.serialize(data, String.class);
            // Only CPP and UNITY are routed, so any other platform value sends nothing. A
            // serialization failure, or a null Unity proxy from CallbackManager, throws inside the
            // try and is only logged, and the event is then dropped.
            if (Bridge.getPlatform() == Bridge.Platform.CPP) {
                native_onOpenPushNotification(this.callbackType().toOrdinal(), this.callbackId(), sData);
            } else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
                final UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(OpenPushNotificationCallbackProxy.class);
                unityProxy.onOpenPushNotification(this.callbackType().toOrdinal(), this.callbackId(), sData);
            }
        } catch(final Exception ex) {
            LogUtil.e("Call to native proxy failed", ex);
        }
    }

}
