/*
 * Hands the results of a custom-message search across the bridge. onFindCustomMessages serializes
 * the list of CustomMessage values, the callback context and the error into strings. It sends
 * them, with the callback type's ordinal and this proxy's callback id from CallbackProxy, to the
 * native method when the platform is CPP, or to the Unity object registered for this class when it
 * is UNITY.
 */
package galnofen.bridge.messaging;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.CustomMessage;
import galnofen.android.messaging.FindCustomMessagesCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

/**
 * Bridge proxy forwarding FindCustomMessagesCallback results to the native or Unity layer.
 */
public class FindCustomMessagesCallbackProxy extends CallbackProxy implements FindCustomMessagesCallback {

  /**
   * Implemented on the native side and called only when Bridge reports the CPP platform.
   */
  private static native void native_onFindCustomMessages(final int callbackType, final int callbackId, final String current, final String callbackContext, final String error);

  public interface UnityProxy {
    public void onFindCustomMessages(final int callbackType, final int callbackId, final String current, final String callbackContext, final String error);
  }

  public FindCustomMessagesCallbackProxy() {
  }

  public FindCustomMessagesCallbackProxy(final int callbackId) {
    super(callbackId);
  }

  @Override
  public void onFindCustomMessages(final ArrayList<CustomMessage> current, final CallbackContext callbackContext, final GalnofenException error) {
    LogUtil.v("IFindCustomMessagesCallbackProxy::onFindCustomMessages");
    try {
      final String current_JSON = SerializationHelper.serialize(current, String.class);
      final String callbackContext_JSON = SerializationHelper.serialize(callbackContext, String.class);
      final String error_JSON = SerializationHelper.serialize(error, String.class);
      if (Bridge.Platform.CPP == Bridge.getPlatform()) {
        native_onFindCustomMessages(callbackType().toOrdinal(), callbackId(), current_JSON, callbackContext_JSON, error_JSON);
      } else if (Bridge.Platform.UNITY == Bridge.getPlatform()) {
        // A registered object that does not implement UnityProxy causes a ClassCastException,
        // which the catch below logs.
        UnityProxy proxy = (UnityProxy) CallbackManager.getUnityProxy(FindCustomMessagesCallbackProxy.class);
        proxy.onFindCustomMessages(callbackType().toOrdinal(), callbackId(), current_JSON, callbackContext_JSON, error_JSON);
      }
    } catch (Exception e) {
      // Errors are logged here and never rethrown, so the code that delivered the results is not
      // affected by a failed hand-off.
      LogUtil.e("Call to native proxy failed", e);
    }
  }

}
