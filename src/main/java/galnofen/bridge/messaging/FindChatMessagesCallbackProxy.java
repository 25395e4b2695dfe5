/*
 * Forwards the outcome of a chat-message search from the Java side to the native or Unity side.
 * The message list, callback context and error are each serialized to a string. They are passed
 * together with the ordinal of callbackType() and this proxy's callbackId(), both from
 * CallbackProxy, either to the native method or to the Unity object that CallbackManager holds for
 * this class.
 */
package galnofen.bridge.messaging;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.ChatMessage;
import galnofen.android.messaging.FindChatMessagesCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

/**
 * Bridge proxy forwarding FindChatMessagesCallback results to the native or Unity layer.
 */
public class FindChatMessagesCallbackProxy extends CallbackProxy implements FindChatMessagesCallback {

  private static native void native_onFindChatMessages(final int callbackType, final int callbackId, final String current, final String callbackContext, final String error);

  public interface UnityProxy {
    public void onFindChatMessages(final int callbackType, final int callbackId, final String current, final String callbackContext, final String error);
  }

  public FindChatMessagesCallbackProxy() {
  }

  public FindChatMessagesCallbackProxy(final int callbackId) {
    super(callbackId);
  }

  @Override
  public void onFindChatMessages(final ArrayList<ChatMessage> current, final CallbackContext callbackContext, final GalnofenException error) {
    LogUtil.v("IFindChatMessagesCallbackProxy::onFindChatMessages");
    try {
      // All three values are serialized before the platform is checked, so a failure here means
      // neither side is called.
      final String current_JSON = SerializationHelper.serialize(current, String.class);
      final String callbackContext_JSON = SerializationHelper.serialize(callbackContext, String.class);
      final String error_JSON = SerializationHelper.serialize(error, String.class);
      // Only CPP and UNITY are handled; on any other platform the strings are built and then
      // dropped.
      if (Bridge.Platform.CPP == Bridge.getPlatform()) {
        native_onFindChatMessages(callbackType().toOrdinal(), callbackId(), current_JSON, callbackContext_JSON, error_JSON);
      } else if (Bridge.Platform.UNITY == Bridge.getPlatform()) {
        UnityProxy proxy = (UnityProxy) CallbackManager.getUnityProxy(FindChatMessagesCallbackProxy.class);
        proxy.onFindChatMessages(callbackType().toOrdinal(), callbackId(), current_JSON, callbackContext_JSON, error_JSON);
      }
    } catch (Exception e) {
      LogUtil.e("Call to native proxy failed", e);
    }
  }

}
