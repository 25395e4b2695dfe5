/*
 * Reports the outcome of sending an alert acknowledgment to a C++ or Unity host. Each of the four
 * callback arguments is serialized separately: two acknowledgments, the CallbackContext and a
 * GalnofenException. After that, one call on the platform-selected receiver passes all four
 * strings, preceded by the callback type ordinal and callback id.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.AlertAcknowledgment;
import galnofen.android.messaging.SendAlertAcknowledgmentCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class SendAlertAcknowledgmentCallbackProxy extends CallbackProxy implements SendAlertAcknowledgmentCallback {

  public SendAlertAcknowledgmentCallbackProxy() {
    super();
  }

  public SendAlertAcknowledgmentCallbackProxy(int callbackId) {
    super(callbackId);
  }

  public interface UnityProxy {
    /**
     * The Unity receiver gets s1 to s4 in the same order as the Java parameters: acknowledgment,
     * acknowledgment1, context, exception.
     */
    public void onSendAlertAcknowledgment(int type, int callbackId, String s1, String s2, String s3, String s4);
  }

  private static native void native_onSendAlertAcknowledgment(int type, int callbackId, String s1, String s2, String s3, String s4);

  public void onSendAlertAcknowledgment(AlertAcknowledgment acknowledgment, AlertAcknowledgment acknowledgment1, CallbackContext context, GalnofenException exception) {

    LogUtil.v("ISendAlertAcknowledgmentCallbackProxy::onSendAlertAcknowledgment");
    try {
        // All four values are serialized before any delivery, so a failure on any one of them
        // means nothing is sent at all.
        String value0 = SerializationHelper.serialize(acknowledgment, String.class);
        String value1 = SerializationHelper.serialize(acknowledgment1, String.class);
        String value2 = SerializationHelper.serialize(context, String.class);
        // The exception is serialized like any other argument, so the receiving side sees it as
        // the fourth string.
        String value3 = SerializationHelper.serialize(exception, String.class);

        if(Bridge.getPlatform() == Bridge.Platform.CPP) {
            native_onSendAlertAcknowledgment(callbackType().toOrdinal(), callbackId(), value0, value1, value2, value3);
        }
        else if(Bridge.getPlatform() == Bridge.Platform.UNITY) {
            // This lookup uses the class literal as its key. A missing or wrongly typed proxy
            // surfaces as an exception that the catch logs.
            UnityProxy proxy = (UnityProxy)CallbackManager.getUnityProxy(SendAlertAcknowledgmentCallbackProxy.class);
            proxy.onSendAlertAcknowledgment(callbackType().toOrdinal(), callbackId(), value0, value1, value2, value3);
        }
    } catch (Exception e) {
        // Errors are logged and swallowed here, so onSendAlertAcknowledgment never propagates a
        // failure.
        LogUtil.e("Call to native proxy failed", e);
    }
  }
}
