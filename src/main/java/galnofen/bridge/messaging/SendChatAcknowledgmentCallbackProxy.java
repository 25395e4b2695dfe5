/*
 * Sends the outcome of a chat acknowledgment send to a C++ or Unity host. The two
 * ChatAcknowledgment arguments, the CallbackContext and the GalnofenException are serialized in
 * parameter order. The four strings are then delivered in a single call, chosen by
 * Bridge.getPlatform(): the native method for CPP, or the UnityProxy that CallbackManager keeps
 * for this class for UNITY.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.ChatAcknowledgment;
import galnofen.android.messaging.SendChatAcknowledgmentCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class SendChatAcknowledgmentCallbackProxy extends CallbackProxy implements SendChatAcknowledgmentCallback {

  public SendChatAcknowledgmentCallbackProxy() {
    super();
  }

  public SendChatAcknowledgmentCallbackProxy(int callbackId) {
    super(callbackId);
  }

  public interface UnityProxy {
    /**
     * The Unity side receives s1 to s4 as acknowledgment, acknowledgment1, context, exception,
     * matching the native method.
     */
    public void onSendChatAcknowledgment(int type, int callbackId, String s1, String s2, String s3, String s4);
  }

  private static native void native_onSendChatAcknowledgment(int type, int callbackId, String s1, String s2, String s3, String s4);

  public void onSendChatAcknowledgment(ChatAcknowledgment acknowledgment, ChatAcknowledgment acknowledgment1, CallbackContext context, GalnofenException exception) {

    LogUtil.v("ISendChatAcknowledgmentCallbackProxy::onSendChatAcknowledgment");
    try {
        // All four conversions finish before the platform branch, so if one throws, nothing
        // reaches the host.
        String value0 = SerializationHelper.serialize(acknowledgment, String.class);
        String value1 = SerializationHelper.serialize(acknowledgment1, String.class);
        String value2 = SerializationHelper.serialize(context, String.class);
        String value3 = SerializationHelper.serialize(exception, String.class);

        // A platform outside CPP and UNITY falls through both branches, and the result is
        // discarded.
        if(Bridge.getPlatform() == Bridge.Platform.CPP) {
            native_onSendChatAcknowledgment(callbackType().toOrdinal(), callbackId(), value0, value1, value2, value3);
        }
        else if(Bridge.getPlatform() == Bridge.Platform.UNITY) {
            // The lookup key is this proxy class. A missing or mistyped entry throws at the cast
            // or the call and is caught below.
            UnityProxy proxy = (UnityProxy)CallbackManager.getUnityProxy(SendChatAcknowledgmentCallbackProxy.class);
            proxy.onSendChatAcknowledgment(callbackType().toOrdinal(), callbackId(), value0, value1, value2, value3);
        }
    } catch (Exception e) {
        // Failures are logged only and never rethrown, so onSendChatAcknowledgment always returns
        // normally.
        LogUtil.e("Call to native proxy failed", e);
    }
  }
}
