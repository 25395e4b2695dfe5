/*
 * Relays a CustomResponseAcknowledgment from the ReceiveCustomResponseAcknowledgmentCallback
 * interface to native or Unity code. The acknowledgment is serialized to a String; then
 * Bridge.getPlatform() routes it to the static native method for CPP or to the UnityProxy that
 * CallbackManager returns for this class for UNITY, together with callbackType().toOrdinal() and
 * callbackId().
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.CustomResponseAcknowledgment;
import galnofen.android.messaging.ReceiveCustomResponseAcknowledgmentCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveCustomResponseAcknowledgmentCallbackProxy extends CallbackProxy implements ReceiveCustomResponseAcknowledgmentCallback
{
    public static interface UnityProxy
    {
        void onReceiveCustomResponseAcknowledgment(int callbackType, int callbackId, String acknowledgment);
    }
 
    public ReceiveCustomResponseAcknowledgmentCallbackProxy()
    {
    }
 
    public ReceiveCustomResponseAcknowledgmentCallbackProxy(int id)
    {
        super(id);
    }
 
 
    @Override
    public void onReceiveCustomResponseAcknowledgment(CustomResponseAcknowledgment acknowledgment)
    {
        LogUtil.v("IReceiveCustomResponseAcknowledgmentCallbackProxy::onReceiveCustomResponseAcknowledgment");
        try
        {
            String acknowledgment_ = SerializationHelper.serialize(acknowledgment, String.class);
            
            // Serialization runs before this check, so a serialization failure reaches neither
            // host, and on other platforms the string is built but never sent.
            if(Bridge.getPlatform() == Bridge.Platform.CPP)
                native_onReceiveCustomResponseAcknowledgment(callbackType().toOrdinal(), callbackId(), acknowledgment_);
            else if(Bridge.getPlatform() == Bridge.Platform.UNITY)
            {
                // Casting a null proxy succeeds, but calling it throws NullPointerException, which
                // the catch logs.
                UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(galnofen.bridge.messaging.ReceiveCustomResponseAcknowledgmentCallbackProxy.class);
                unityProxy.onReceiveCustomResponseAcknowledgment(callbackType().toOrdinal(), callbackId(), acknowledgment_);
            }
        }
        catch(Exception e)
        {
            LogUtil.e("Call to native proxy failed", e);
        }
    }
 
    /**
     * JNI finds this through a symbol derived from the package, class and method names.
     */
    private static native void native_onReceiveCustomResponseAcknowledgment(int callbackType, int id, String acknowledgment);
 
}
