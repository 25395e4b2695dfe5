/*
 * Relays an AlertAcknowledgment delivered to this ReceiveAlertAcknowledgmentCallback out to the
 * host side of the bridge. The acknowledgment is serialized to a String and then sent, with
 * callbackType().toOrdinal() and callbackId(), to the JNI function under the CPP platform or,
 * under UNITY, to the UnityProxy that CallbackManager returns for this class.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.AlertAcknowledgment;
import galnofen.android.messaging.ReceiveAlertAcknowledgmentCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveAlertAcknowledgmentCallbackProxy extends CallbackProxy implements ReceiveAlertAcknowledgmentCallback
{
    public static interface UnityProxy
    {
        void onReceiveAlertAcknowledgment(int callbackType, int callbackId, String acknowledgment);
    }
 
    public ReceiveAlertAcknowledgmentCallbackProxy()
    {
    }
 
    public ReceiveAlertAcknowledgmentCallbackProxy(int id)
    {
        super(id);
    }
 
 
    @Override
    public void onReceiveAlertAcknowledgment(AlertAcknowledgment acknowledgment)
    {
        LogUtil.v("IReceiveAlertAcknowledgmentCallbackProxy::onReceiveAlertAcknowledgment");
        // Serialization runs first, so if it fails neither host is called; each Exception is
        // logged here and none is rethrown to the caller.
        try
        {
            String acknowledgment_ = SerializationHelper.serialize(acknowledgment, String.class);
            
            // Any other platform value forwards nothing.
            if(Bridge.getPlatform() == Bridge.Platform.CPP)
                native_onReceiveAlertAcknowledgment(callbackType().toOrdinal(), callbackId(), acknowledgment_);
            else if(Bridge.getPlatform() == Bridge.Platform.UNITY)
            {
                UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(galnofen.bridge.messaging.ReceiveAlertAcknowledgmentCallbackProxy.class);
                unityProxy.onReceiveAlertAcknowledgment(callbackType().toOrdinal(), callbackId(), acknowledgment_);
            }
        }
        catch(Exception e)
        {
            LogUtil.e("Call to native proxy failed", e);
        }
    }
 
    /**
     * JNI binds this to a symbol built from the package, class and method names, so renaming any
     * of them breaks the native link.
     */
    private static native void native_onReceiveAlertAcknowledgment(int callbackType, int id, String acknowledgment);
 
}
