/*
 * Carries a received VirtualItemBundleAcknowledgment across the bridge. The acknowledgment becomes
 * a single serialized String. Bridge.getPlatform() then decides whether it goes to the static
 * native method (CPP) or to the UnityProxy registered with CallbackManager under this class
 * (UNITY). Each path also receives the callback type ordinal and callback id.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.ReceiveVirtualItemBundleAcknowledgmentCallback;
import galnofen.android.messaging.VirtualItemBundleAcknowledgment;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveVirtualItemBundleAcknowledgmentCallbackProxy extends CallbackProxy implements ReceiveVirtualItemBundleAcknowledgmentCallback {

  public ReceiveVirtualItemBundleAcknowledgmentCallbackProxy() {
    super();
  }

  /**
   * The id is handed unchanged to the CallbackProxy constructor.
   */
  public ReceiveVirtualItemBundleAcknowledgmentCallbackProxy(int callbackId) {
    super(callbackId);
  }

  public interface UnityProxy {
    public void onReceiveVirtualItemBundleAcknowledgment(int type, int callbackId, String s);
  }

  private static native void native_onReceiveVirtualItemBundleAcknowledgment(int type, int callbackId, String s);

  public void onReceiveVirtualItemBundleAcknowledgment(VirtualItemBundleAcknowledgment acknowledgment) {

    LogUtil.v("IReceiveVirtualItemBundleAcknowledgmentCallbackProxy::onReceiveVirtualItemBundleAcknowledgment");
    try {
        // Conversion happens first, so a serialization error skips delivery on both platforms.
        String value0 = SerializationHelper.serialize(acknowledgment, String.class);

        if(Bridge.getPlatform() == Bridge.Platform.CPP) {
            native_onReceiveVirtualItemBundleAcknowledgment(callbackType().toOrdinal(), callbackId(), value0);
        }
        else if(Bridge.getPlatform() == Bridge.Platform.UNITY) {
            // The registered object must implement this class's UnityProxy. A mismatched or null
            // entry raises an exception at the cast or the call, and the catch below logs it.
            UnityProxy proxy = (UnityProxy)CallbackManager.getUnityProxy(ReceiveVirtualItemBundleAcknowledgmentCallbackProxy.class);
            proxy.onReceiveVirtualItemBundleAcknowledgment(callbackType().toOrdinal(), callbackId(), value0);
        }
    } catch (Exception e) {
        // Every failure stops here with a log entry, so onReceiveVirtualItemBundleAcknowledgment
        // never throws to its caller.
        LogUtil.e("Call to native proxy failed", e);
    }
  }
}
