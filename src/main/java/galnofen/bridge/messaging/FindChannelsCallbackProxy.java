/*
 * Forwards the result of a channel search to a non-Java host. onFindChannels turns the channel
 * list, callback context and exception into JSON strings, then passes them with the callback type
 * ordinal and callback id to a native C++ method or to a Unity proxy, chosen by Bridge's platform.
 * On any other platform nothing is forwarded. Failures are logged, not rethrown.
 */
package galnofen.bridge.messaging;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.Channel;
import galnofen.android.messaging.FindChannelsCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class FindChannelsCallbackProxy extends CallbackProxy implements FindChannelsCallback {

	/**
	 * Implemented on the Unity side; CallbackManager returns the instance registered for this
	 * class.
	 */
	public static interface UnityProxy {
		void onFindChannels(int callbackType, int callbackId, String listChannelsJson, String javaCallbackContextJson, String javaExceptJson);
	} 

	public FindChannelsCallbackProxy() {
		super();
	}

	public FindChannelsCallbackProxy(int callbackHandle) {
		super(callbackHandle);
	}

	@Override
	public void onFindChannels(ArrayList<Channel> listChannels,
	                        CallbackContext callbackContext,
	                        GalnofenException except) {
	   LogUtil.v("IFindChannelsCallbackProxy::onFindChannels");
	   try {
	   	// All three values are serialized before dispatch, so a serialization failure skips
	   	// forwarding completely.
	   	String listChannelsJson = SerializationHelper.serialize(listChannels, String.class);                       
	   	String callbackContextJson = SerializationHelper.serialize(callbackContext, String.class);                       
	   	String exceptJson = SerializationHelper.serialize(except, String.class);                       
	   	if (Bridge.getPlatform() == Bridge.Platform.CPP){ 
				// The callback type and id come from CallbackProxy and let the host match this
				// result to its pending handler.
				native_onFindChannels(callbackType().toOrdinal(),
										callbackId(),
										listChannelsJson,
										callbackContextJson,
										exceptJson
										);
			}
			else if (Bridge.getPlatform() == Bridge.Platform.UNITY){
				// If the registered proxy does not implement UnityProxy, the cast throws and the
				// catch below logs it.
				FindChannelsCallbackProxy.UnityProxy proxy = (FindChannelsCallbackProxy.UnityProxy) CallbackManager.getUnityProxy(FindChannelsCallbackProxy.class);
				proxy.onFindChannels(callbackType().toOrdinal(),
										callbackId(),
										listChannelsJson,
										callbackContextJson,
										exceptJson);
			} 
	    } catch (Exception e) {
			LogUtil.e("Call to native proxy failed", e);
	    }
	}

	// Native method calls for cpp 
	private static native void native_onFindChannels(int callbackType,
	                                                 int callbackId, 
			                                         String listChannelsJson, 
                                                     String callbackContextJson,
                                                     String exceptJson);


}
