/*
 * Forwards a CustomMessage received through ReceiveCustomMessageCallback to C++ or Unity. The
 * message is serialized to a String first; then Bridge.getPlatform() picks between
 * native_onReceiveCustomMessage and the UnityProxy that CallbackManager returns for this class,
 * and both receive the callback type ordinal and the id kept by CallbackProxy.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.CustomMessage;
import galnofen.android.messaging.ReceiveCustomMessageCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveCustomMessageCallbackProxy extends CallbackProxy implements ReceiveCustomMessageCallback
{
    public static interface UnityProxy
    {
        void onReceiveCustomMessage(int callbackType, int callbackId, String message);
    }
 
    public ReceiveCustomMessageCallbackProxy()
    {
    }
 
    /**
     * callbackId() later returns this id, so the receiving side can tell which registered callback
     * the message belongs to.
     */
    public ReceiveCustomMessageCallbackProxy(int id)
    {
        super(id);
    }
 
 
    @Override
    public void onReceiveCustomMessage(CustomMessage message)
    {
        LogUtil.v("IReceiveCustomMessageCallbackProxy::onReceiveCustomMessage");
        // Every Exception along the path, whether from serialization, proxy lookup or the
        // cross-language call, is logged and swallowed, so the caller of onReceiveCustomMessage
        // never receives one.
        try
        {
            String message_ = SerializationHelper.serialize(message, String.class);
            
            if(Bridge.getPlatform() == Bridge.Platform.CPP)
                native_onReceiveCustomMessage(callbackType().toOrdinal(), callbackId(), message_);
            else if(Bridge.getPlatform() == Bridge.Platform.UNITY)
            {
                UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(galnofen.bridge.messaging.ReceiveCustomMessageCallbackProxy.class);
                unityProxy.onReceiveCustomMessage(callbackType().toOrdinal(), callbackId(), message_);
            }
        }
        catch(Exception e)
        {
            LogUtil.e("Call to native proxy failed", e);
        }
    }
 
    private static native void native_onReceiveCustomMessage(int callbackType, int id, String message);
 
}
