/*
 * Forwards each ChatAcknowledgment this callback receives across the bridge as a serialized
 * String. The platform reported by Bridge decides the receiver: the static native function for
 * CPP, or the UnityProxy that CallbackManager returns for this class for UNITY. Both get the
 * proxy's callback type ordinal and id, so the far side can match the acknowledgment to its own
 * callback.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.ChatAcknowledgment;
import galnofen.android.messaging.ReceiveChatAcknowledgmentCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveChatAcknowledgmentCallbackProxy extends CallbackProxy implements ReceiveChatAcknowledgmentCallback
{
    /**
     * Unity-side receiver: callbackType is the ordinal of this proxy's callback type, callbackId
     * is its id, and acknowledgment is the serialized ChatAcknowledgment.
     */
    public static interface UnityProxy
    {
        void onReceiveChatAcknowledgment(int callbackType, int callbackId, String acknowledgment);
    }
 
    public ReceiveChatAcknowledgmentCallbackProxy()
    {
    }
 
    public ReceiveChatAcknowledgmentCallbackProxy(int id)
    {
        super(id);
    }
 
 
    @Override
    public void onReceiveChatAcknowledgment(ChatAcknowledgment acknowledgment)
    {
        LogUtil.v("IReceiveChatAcknowledgmentCallbackProxy::onReceiveChatAcknowledgment");
        // An Exception from serializing, looking up the Unity proxy or calling across is logged
        // and not rethrown to whoever invoked the callback.
        try
        {
            String acknowledgment_ = SerializationHelper.serialize(acknowledgment, String.class);
            
            if(Bridge.getPlatform() == Bridge.Platform.CPP)
                native_onReceiveChatAcknowledgment(callbackType().toOrdinal(), callbackId(), acknowledgment_);
            else if(Bridge.getPlatform() == Bridge.Platform.UNITY)
            {
                UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(galnofen.bridge.messaging.ReceiveChatAcknowledgmentCallbackProxy.class);
                unityProxy.onReceiveChatAcknowledgment(callbackType().toOrdinal(), callbackId(), acknowledgment_);
            }
        }
        catch(Exception e)
        {
            LogUtil.e("Call to native proxy failed", e);
        }
    }
 
    private static native void native_onReceiveChatAcknowledgment(int callbackType, int id, String acknowledgment);
 
}
