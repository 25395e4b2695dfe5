/*
 * Relays the result of sending an alert message to the host runtime. The two AlertMessage
 * arguments, the CallbackContext and the GalnofenException are each turned into a String. The
 * platform check then routes the four strings, together with the callback type ordinal and id, to
 * either the native method or the Unity proxy registered for this class.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.AlertMessage;
import galnofen.android.messaging.SendAlertMessageCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class SendAlertMessageCallbackProxy extends CallbackProxy implements SendAlertMessageCallback {

  public SendAlertMessageCallbackProxy() {
    super();
  }

  public SendAlertMessageCallbackProxy(int callbackId) {
    super(callbackId);
  }

  public interface UnityProxy {
    /**
     * The positions of s1 to s4 follow the Java parameter order: message, message1, context,
     * exception.
     */
    public void onSendAlertMessage(int type, int callbackId, String s1, String s2, String s3, String s4);
  }

  private static native void native_onSendAlertMessage(int type, int callbackId, String s1, String s2, String s3, String s4);

  public void onSendAlertMessage(AlertMessage message, AlertMessage message1, CallbackContext context, GalnofenException exception) {

    LogUtil.v("ISendAlertMessageCallbackProxy::onSendAlertMessage");
    try {
        // Serializing every value up front means a failure on any of them prevents a partial
        // delivery.
        String value0 = SerializationHelper.serialize(message, String.class);
        String value1 = SerializationHelper.serialize(message1, String.class);
        String value2 = SerializationHelper.serialize(context, String.class);
        String value3 = SerializationHelper.serialize(exception, String.class);

        // On a platform other than CPP or UNITY, neither branch runs and the result is not
        // forwarded.
        if(Bridge.getPlatform() == Bridge.Platform.CPP) {
            native_onSendAlertMessage(callbackType().toOrdinal(), callbackId(), value0, value1, value2, value3);
        }
        else if(Bridge.getPlatform() == Bridge.Platform.UNITY) {
            // The proxy is found by this class literal. A null or non-matching object makes the
            // cast or the call throw, and the catch logs it.
            UnityProxy proxy = (UnityProxy)CallbackManager.getUnityProxy(SendAlertMessageCallbackProxy.class);
            proxy.onSendAlertMessage(callbackType().toOrdinal(), callbackId(), value0, value1, value2, value3);
        }
    } catch (Exception e) {
        // Any failure is logged here and not rethrown, so onSendAlertMessage completes normally
        // either way.
        LogUtil.e("Call to native proxy failed", e);
    }
  }
}
