/*
 * Hands each CustomRequestMessage from ReceiveCustomRequestMessageCallback to the native or Unity
 * side of the bridge. onReceiveCustomRequestMessage serializes the message, checks
 * Bridge.getPlatform(), and calls native_onReceiveCustomRequestMessage for CPP or the
 * CallbackManager-supplied UnityProxy for UNITY, each with the callback type ordinal and id held
 * by CallbackProxy.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.CustomRequestMessage;
import galnofen.android.messaging.ReceiveCustomRequestMessageCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveCustomRequestMessageCallbackProxy extends CallbackProxy implements ReceiveCustomRequestMessageCallback
{
    public static interface UnityProxy
    {
        void onReceiveCustomRequestMessage(int callbackType, int callbackId, String message);
    }
 
    public ReceiveCustomRequestMessageCallbackProxy()
    {
    }
 
    /**
     * This id reaches the receiver through callbackId() on each forwarded request.
     */
    public ReceiveCustomRequestMessageCallbackProxy(int id)
    {
        super(id);
    }
 
 
    @Override
    public void onReceiveCustomRequestMessage(CustomRequestMessage message)
    {
        LogUtil.v("IReceiveCustomRequestMessageCallbackProxy::onReceiveCustomRequestMessage");
        try
        {
            String message_ = SerializationHelper.serialize(message, String.class);
            
            if(Bridge.getPlatform() == Bridge.Platform.CPP)
                native_onReceiveCustomRequestMessage(callbackType().toOrdinal(), callbackId(), message_);
            else if(Bridge.getPlatform() == Bridge.Platform.UNITY)
            {
                // The proxy is looked up by this class object, and a missing or mismatched entry
                // throws here; the catch only logs it.
                UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(galnofen.bridge.messaging.ReceiveCustomRequestMessageCallbackProxy.class);
                unityProxy.onReceiveCustomRequestMessage(callbackType().toOrdinal(), callbackId(), message_);
            }
        }
        catch(Exception e)
        {
            LogUtil.e("Call to native proxy failed", e);
        }
    }
 
    private static native void native_onReceiveCustomRequestMessage(int callbackType, int id, String message);
 
}
