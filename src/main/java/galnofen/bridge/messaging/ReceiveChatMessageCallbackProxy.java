/*
 * Bridges ChatMessage arrivals from the Java messaging callback to native or Unity code.
 * onReceiveChatMessage serializes the message with SerializationHelper, reads
 * Bridge.getPlatform(), and calls either native_onReceiveChatMessage or the UnityProxy from
 * CallbackManager, passing the callback type ordinal and id held by CallbackProxy.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.ChatMessage;
import galnofen.android.messaging.ReceiveChatMessageCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveChatMessageCallbackProxy extends CallbackProxy implements ReceiveChatMessageCallback
{
    public static interface UnityProxy
    {
        void onReceiveChatMessage(int callbackType, int callbackId, String message);
    }
 
    public ReceiveChatMessageCallbackProxy()
    {
    }
 
    /**
     * The id is stored by CallbackProxy and passed back on each forwarded message through
     * callbackId().
     */
    public ReceiveChatMessageCallbackProxy(int id)
    {
        super(id);
    }
 
 
    @Override
    public void onReceiveChatMessage(ChatMessage message)
    {
        LogUtil.v("IReceiveChatMessageCallbackProxy::onReceiveChatMessage");
        try
        {
            String message_ = SerializationHelper.serialize(message, String.class);
            
            // Only CPP and UNITY deliver anything; under any other platform the message is
            // serialized and then discarded.
            if(Bridge.getPlatform() == Bridge.Platform.CPP)
                native_onReceiveChatMessage(callbackType().toOrdinal(), callbackId(), message_);
            else if(Bridge.getPlatform() == Bridge.Platform.UNITY)
            {
                UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(galnofen.bridge.messaging.ReceiveChatMessageCallbackProxy.class);
                unityProxy.onReceiveChatMessage(callbackType().toOrdinal(), callbackId(), message_);
            }
        }
        catch(Exception e)
        {
            LogUtil.e("Call to native proxy failed", e);
        }
    }
 
    private static native void native_onReceiveChatMessage(int callbackType, int id, String message);
 
}
