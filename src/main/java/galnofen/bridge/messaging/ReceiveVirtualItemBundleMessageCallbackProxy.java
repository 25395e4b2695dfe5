/*
 * Delivers a received VirtualItemBundleMessage to the host runtime. It follows the same sequence
 * as the other receive proxies: serialize the message, then branch on the bridge platform. For CPP
 * it calls the static native method, and for UNITY it calls the UnityProxy looked up by this
 * class. Both get (type ordinal, callback id, serialized message).
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.ReceiveVirtualItemBundleMessageCallback;
import galnofen.android.messaging.VirtualItemBundleMessage;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveVirtualItemBundleMessageCallbackProxy extends CallbackProxy implements ReceiveVirtualItemBundleMessageCallback {

  public ReceiveVirtualItemBundleMessageCallbackProxy() {
    super();
  }

  public ReceiveVirtualItemBundleMessageCallbackProxy(int callbackId) {
    super(callbackId);
  }

  /**
   * The Unity receiver must accept the same three values that the native method takes.
   */
  public interface UnityProxy {
    public void onReceiveVirtualItemBundleMessage(int type, int callbackId, String s);
  }

  private static native void native_onReceiveVirtualItemBundleMessage(int type, int callbackId, String s);

  public void onReceiveVirtualItemBundleMessage(VirtualItemBundleMessage message) {

    LogUtil.v("IReceiveVirtualItemBundleMessageCallbackProxy::onReceiveVirtualItemBundleMessage");
    try {
        String value0 = SerializationHelper.serialize(message, String.class);

        // When the platform is neither CPP nor UNITY, both branches are skipped and the serialized
        // message is dropped silently.
        if(Bridge.getPlatform() == Bridge.Platform.CPP) {
            native_onReceiveVirtualItemBundleMessage(callbackType().toOrdinal(), callbackId(), value0);
        }
        else if(Bridge.getPlatform() == Bridge.Platform.UNITY) {
            // The lookup key is this proxy class. Registering a different class's proxy would fail
            // the cast, and that failure is logged.
            UnityProxy proxy = (UnityProxy)CallbackManager.getUnityProxy(ReceiveVirtualItemBundleMessageCallbackProxy.class);
            proxy.onReceiveVirtualItemBundleMessage(callbackType().toOrdinal(), callbackId(), value0);
        }
    } catch (Exception e) {
        // The catch absorbs every failure on this path, so the sender gets no error back.
        LogUtil.e("Call to native proxy failed", e);
    }
  }
}
