/*
 * Implements FindCustomRequestMessagesCallback by forwarding each onFindCustomRequestMessages call
 * out of Java. The messages, context and exception are serialized to strings and passed on with
 * the callback type ordinal and callback id. On the CPP platform they go to the native method; on
 * the UNITY platform they go to the UnityProxy that CallbackManager returns for this class. On any
 * other platform the serialized values are dropped.
 */
package galnofen.bridge.messaging;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.CustomRequestMessage;
import galnofen.android.messaging.FindCustomRequestMessagesCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class FindCustomRequestMessagesCallbackProxy extends CallbackProxy implements FindCustomRequestMessagesCallback 
{
	public FindCustomRequestMessagesCallbackProxy() {}
	
	/**
	 * The int handle is passed to the CallbackProxy constructor.
	 */
	public FindCustomRequestMessagesCallbackProxy(int ptr)
	{
		super(ptr);
	}

	private native static void native_onFindCustomRequestMessages(int callbackTypeId, int callbackId, String messages, String context, String e);	
	@Override
	public void onFindCustomRequestMessages(ArrayList<CustomRequestMessage> messages, CallbackContext context, GalnofenException e)
	{
		LogUtil.v("IFindCustomRequestMessagesCallbackProxy::onFindCustomRequestMessages");
		try {
			String messagesJson = SerializationHelper.serialize(messages, String.class);
			String contextJson = SerializationHelper.serialize(context, String.class);
			String exceptionJson = SerializationHelper.serialize(e, String.class);
			
			if(Bridge.getPlatform() == Bridge.Platform.CPP)
			{
				native_onFindCustomRequestMessages(callbackType().toOrdinal(), callbackId(), messagesJson, contextJson, exceptionJson);
			}
			else if (Bridge.getPlatform() == Bridge.Platform.UNITY)
			{
				FindCustomRequestMessagesCallbackProxy.UnityProxy proxy = (UnityProxy) CallbackManager.getUnityProxy(FindCustomRequestMessagesCallbackProxy.class);
				proxy.onFindCustomRequestMessages(callbackType().toOrdinal(), callbackId(), messagesJson, contextJson, exceptionJson);
			}
		} catch (Exception ex) {
			LogUtil.e("Call to native proxy failed", ex);
		}
	}
	
	/**
	 * Receives the same five arguments as the native method on the Unity side.
	 */
	public static interface UnityProxy
	{
		 public void onFindCustomRequestMessages(int callbackTypeId, int callbackId, String messages, String context, String e);
	}
}
