/*
 * Delivers the result of a find for virtual item bundle messages back across the bridge. The
 * message list, context and exception are each serialized to a JSON String. They are then passed
 * either to a native function or to a registered UnityProxy, depending on Bridge.getPlatform().
 */
package galnofen.bridge.messaging;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.FindVirtualItemBundleMessagesCallback;
import galnofen.android.messaging.VirtualItemBundleMessage;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class FindVirtualItemBundleMessagesCallbackProxy extends CallbackProxy implements FindVirtualItemBundleMessagesCallback {

	public FindVirtualItemBundleMessagesCallbackProxy() {
	}

	/**
	 * The id goes to CallbackProxy and is read back through callbackId() with each delivery.
	 */
	public FindVirtualItemBundleMessagesCallbackProxy( int callbackId ) {
		super( callbackId );
	}

	@Override
	public void onFindVirtualItemBundleMessages(ArrayList<VirtualItemBundleMessage> value1, CallbackContext value2, GalnofenException value3) {
		LogUtil.v("IFindVirtualItemBundleMessagesCallbackProxy::onFindVirtualItemBundleMessages");
		try {
			// All three values are serialized before the platform check, so a failure in any of
			// them skips both delivery paths.
			String value1Json = SerializationHelper.serialize( value1, String.class );
			String value2Json = SerializationHelper.serialize( value2, String.class );
			String value3Json = SerializationHelper.serialize( value3, String.class );
			// On any platform other than CPP or UNITY, the values are serialized and then dropped.
			if (Bridge.getPlatform() == Bridge.Platform.CPP) {
				native_onFindVirtualItemBundleMessages(callbackType().toOrdinal(), callbackId(), value1Json, value2Json, value3Json);
			} else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
				// The proxy is fetched by this class and cast to UnityProxy; a null or wrong type
				// here throws, and the catch block logs it.
				UnityProxy proxy = (UnityProxy)CallbackManager.getUnityProxy(FindVirtualItemBundleMessagesCallbackProxy.class);
				proxy.onFindVirtualItemBundleMessages( callbackType().toOrdinal(), callbackId(), value1Json, value2Json, value3Json );
			}
		} catch ( Exception e ) {
			LogUtil.e("Call to native proxy failed", e);
		}
	}

	private native static void native_onFindVirtualItemBundleMessages( int callbackType, int callbackId, String value1Json, String value2Json, String value3Json );

	public interface UnityProxy {
		void onFindVirtualItemBundleMessages( int callbackType, int callbackId, String value1Json, String value2Json, String value3Json );
	}
}
