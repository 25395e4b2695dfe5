/*
 * Forwards each CustomResponseMessage received through ReceiveCustomResponseMessageCallback to the
 * bridge's host. onReceiveCustomResponseMessage serializes the message with SerializationHelper
 * and, by Bridge.getPlatform(), calls either the JNI function
 * native_onReceiveCustomResponseMessage or the UnityProxy fetched from CallbackManager for this
 * class, passing the callback type ordinal and id stored in CallbackProxy.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.CustomResponseMessage;
import galnofen.android.messaging.ReceiveCustomResponseMessageCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveCustomResponseMessageCallbackProxy extends CallbackProxy implements ReceiveCustomResponseMessageCallback
{
    public static interface UnityProxy
    {
        void onReceiveCustomResponseMessage(int callbackType, int callbackId, String message);
    }
 
    public ReceiveCustomResponseMessageCallbackProxy()
    {
    }
 
    /**
     * The id passes to CallbackProxy and comes back as callbackId() when a response is forwarded.
     */
    public ReceiveCustomResponseMessageCallbackProxy(int id)
    {
        super(id);
    }
 
 
    @Override
    public void onReceiveCustomResponseMessage(CustomResponseMessage message)
    {
        LogUtil.v("IReceiveCustomResponseMessageCallbackProxy::onReceiveCustomResponseMessage");
        // Serialization, Unity proxy lookup and the native or Unity call all sit inside this try,
        // so an Exception from any of them is logged and never reaches the code that delivered the
        // response.
        try
        {
            String message_ = SerializationHelper.serialize(message, String.class);
            
            if(Bridge.getPlatform() == Bridge.Platform.CPP)
                native_onReceiveCustomResponseMessage(callbackType().toOrdinal(), callbackId(), message_);
            else if(Bridge.getPlatform() == Bridge.Platform.UNITY)
            {
                UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(galnofen.bridge.messaging.ReceiveCustomResponseMessageCallbackProxy.class);
                unityProxy.onReceiveCustomResponseMessage(callbackType().toOrdinal(), callbackId(), message_);
            }
        }
        catch(Exception e)
        {
            LogUtil.e("Call to native proxy failed", e);
        }
    }
 
    private static native void native_onReceiveCustomResponseMessage(int callbackType, int id, String message);
 
}
