/*
 * Relays a received StatusMessage to a C++ or Unity host. The message is serialized to a String.
 * The bridge platform then picks the receiver: the static native method for CPP, or the UnityProxy
 * that CallbackManager holds for this class for UNITY. Both receive the callback type ordinal, the
 * callback id and the string.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.ReceiveStatusMessageCallback;
import galnofen.android.messaging.StatusMessage;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveStatusMessageCallbackProxy extends CallbackProxy implements ReceiveStatusMessageCallback {

  public ReceiveStatusMessageCallbackProxy() {
    super();
  }

  public ReceiveStatusMessageCallbackProxy(int callbackId) {
    super(callbackId);
  }

  /**
   * The Unity side implements this contract, and its parameter list matches the native method's
   * exactly.
   */
  public interface UnityProxy {
    public void onReceiveStatusMessage(int type, int callbackId, String s);
  }

  private static native void native_onReceiveStatusMessage(int type, int callbackId, String s);

  public void onReceiveStatusMessage(StatusMessage message) {

    LogUtil.v("IReceiveStatusMessageCallbackProxy::onReceiveStatusMessage");
    try {
        // Serialization runs before the platform check, so on a platform that is neither CPP nor
        // UNITY the message is converted but delivered nowhere.
        String value0 = SerializationHelper.serialize(message, String.class);

        if(Bridge.getPlatform() == Bridge.Platform.CPP) {
            native_onReceiveStatusMessage(callbackType().toOrdinal(), callbackId(), value0);
        }
        else if(Bridge.getPlatform() == Bridge.Platform.UNITY) {
            UnityProxy proxy = (UnityProxy)CallbackManager.getUnityProxy(ReceiveStatusMessageCallbackProxy.class);
            proxy.onReceiveStatusMessage(callbackType().toOrdinal(), callbackId(), value0);
        }
    } catch (Exception e) {
        // Any exception from serialization, proxy lookup or delivery ends here and is only logged,
        // so the caller never sees a failure.
        LogUtil.e("Call to native proxy failed", e);
    }
  }
}
