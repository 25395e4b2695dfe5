/*
 * Passes an AlertMessage received through ReceiveAlertMessageCallback on to native or Unity code.
 * onReceiveAlertMessage turns the message into a String with SerializationHelper and chooses the
 * target from Bridge.getPlatform(): the static native method for CPP, or the UnityProxy that
 * CallbackManager returns for this class for UNITY.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.AlertMessage;
import galnofen.android.messaging.ReceiveAlertMessageCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveAlertMessageCallbackProxy extends CallbackProxy implements ReceiveAlertMessageCallback
{
    public static interface UnityProxy
    {
        void onReceiveAlertMessage(int callbackType, int callbackId, String message);
    }
 
    public ReceiveAlertMessageCallbackProxy()
    {
    }
 
    /**
     * The id given here is what callbackId() reports when the message is forwarded.
     */
    public ReceiveAlertMessageCallbackProxy(int id)
    {
        super(id);
    }
 
 
    @Override
    public void onReceiveAlertMessage(AlertMessage message)
    {
        LogUtil.v("IReceiveAlertMessageCallbackProxy::onReceiveAlertMessage");
        try
        {
            String message_ = SerializationHelper.serialize(message, String.class);
            
            if(Bridge.getPlatform() == Bridge.Platform.CPP)
                native_onReceiveAlertMessage(callbackType().toOrdinal(), callbackId(), message_);
            else if(Bridge.getPlatform() == Bridge.Platform.UNITY)
            {
                // If CallbackManager returns null or an object that does not implement this
                // interface, the call or the cast throws, and the catch below only logs it.
                UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(galnofen.bridge.messaging.ReceiveAlertMessageCallbackProxy.class);
                unityProxy.onReceiveAlertMessage(callbackType().toOrdinal(), callbackId(), message_);
            }
        }
        catch(Exception e)
        {
            LogUtil.e("Call to native proxy failed", e);
        }
    }
 
    private static native void native_onReceiveAlertMessage(int callbackType, int id, String message);
 
}
