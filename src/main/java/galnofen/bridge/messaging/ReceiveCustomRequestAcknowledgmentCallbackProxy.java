/*
 * Delivers a CustomRequestAcknowledgment received by this
 * ReceiveCustomRequestAcknowledgmentCallback to the bridge's host. The acknowledgment becomes a
 * String through SerializationHelper; then the CPP platform gets it through the static native
 * function, and the UNITY platform through the UnityProxy that CallbackManager returns for this
 * class, each together with the callback type ordinal and the callback id.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.CustomRequestAcknowledgment;
import galnofen.android.messaging.ReceiveCustomRequestAcknowledgmentCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveCustomRequestAcknowledgmentCallbackProxy extends CallbackProxy implements ReceiveCustomRequestAcknowledgmentCallback
{
    /**
     * Receiver shape for Unity: the same ordinal, id and serialized acknowledgment that the native
     * function gets.
     */
    public static interface UnityProxy
    {
        void onReceiveCustomRequestAcknowledgment(int callbackType, int callbackId, String acknowledgment);
    }
 
    public ReceiveCustomRequestAcknowledgmentCallbackProxy()
    {
    }
 
    public ReceiveCustomRequestAcknowledgmentCallbackProxy(int id)
    {
        super(id);
    }
 
 
    @Override
    public void onReceiveCustomRequestAcknowledgment(CustomRequestAcknowledgment acknowledgment)
    {
        LogUtil.v("IReceiveCustomRequestAcknowledgmentCallbackProxy::onReceiveCustomRequestAcknowledgment");
        try
        {
            String acknowledgment_ = SerializationHelper.serialize(acknowledgment, String.class);
            
            // If the platform is neither CPP nor UNITY, the serialized acknowledgment goes nowhere
            // and nothing is logged beyond the verbose entry.
            if(Bridge.getPlatform() == Bridge.Platform.CPP)
                native_onReceiveCustomRequestAcknowledgment(callbackType().toOrdinal(), callbackId(), acknowledgment_);
            else if(Bridge.getPlatform() == Bridge.Platform.UNITY)
            {
                UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(galnofen.bridge.messaging.ReceiveCustomRequestAcknowledgmentCallbackProxy.class);
                unityProxy.onReceiveCustomRequestAcknowledgment(callbackType().toOrdinal(), callbackId(), acknowledgment_);
            }
        }
        catch(Exception e)
        {
            LogUtil.e("Call to native proxy failed", e);
        }
    }
 
    /**
     * JNI resolves this by package, class and method name, so a rename on either side breaks
     * delivery under CPP.
     */
    private static native void native_onReceiveCustomRequestAcknowledgment(int callbackType, int id, String acknowledgment);
 
}
