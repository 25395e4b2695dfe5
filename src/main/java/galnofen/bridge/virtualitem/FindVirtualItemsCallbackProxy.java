/*
 * Receives the result of a virtual-item search on the Java side and forwards it, as JSON strings,
 * to native code or to a Unity-side proxy. The list, the context and the exception are each
 * serialized first. Bridge.getPlatform() then picks the target: the static native method for CPP,
 * or the UnityProxy registered in CallbackManager for this class for UNITY. Any other platform
 * receives nothing.
 */
package galnofen.bridge.virtualitem;

import java.util.List;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.virtualitem.FindVirtualItemsCallback;
import galnofen.android.virtualitem.VirtualItem;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class FindVirtualItemsCallbackProxy extends CallbackProxy implements  FindVirtualItemsCallback   {

	/**
	 * Mirrors the native method's parameters, so Unity receives the same ordinal, the same id and
	 * the same three JSON strings as the CPP path.
	 */
	public interface UnityProxy {
	    void onFindVirtualItems(int callbackType, int callbackId, String list, String callbackContext, String exception);
	}
	
	private static native void native_onFindVirtualItems(int callbackType, int callbackId, String list, String callbackContext, String exception);
	
	public FindVirtualItemsCallbackProxy() {
		super();
	}
	
	public FindVirtualItemsCallbackProxy(int callbackObjectId) {
		super(callbackObjectId);
	}
	
	@Override
	public void onFindVirtualItems(List<VirtualItem> list, CallbackContext callbackContext, GalnofenException exception) {
		LogUtil.v("IFindVirtualItemsCallbackProxy::onFindVirtualItems");
		try {
			String list_json = SerializationHelper.serialize(list, String.class);
			String callbackContext_json = SerializationHelper.serialize(callbackContext, String.class);
			String exception_json = SerializationHelper.serialize(exception, String.class);
			// If any serialization above throws, both dispatch paths are skipped. The catch only
			// logs, so the code that invoked this callback never sees the error.
			if (Bridge.getPlatform() == Bridge.Platform.CPP) {
				native_onFindVirtualItems(callbackType().toOrdinal(), callbackId(), list_json, callbackContext_json, exception_json);
			} else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
				UnityProxy unityProxy = (UnityProxy) CallbackManager.getUnityProxy(FindVirtualItemsCallbackProxy.class);
				unityProxy.onFindVirtualItems(callbackType().toOrdinal(), callbackId(), list_json, callbackContext_json, exception_json);
			}
		} catch (Exception ex) {
			LogUtil.e("Call to native proxy failed", ex);
		}
	}
}
