/*
 * Sends each StatusAcknowledgment received by this ReceiveStatusAcknowledgmentCallback across the
 * bridge. The acknowledgment is serialized to a String; then under the CPP platform it goes to the
 * static native function, and under UNITY to the UnityProxy that CallbackManager returns for this
 * class, in both cases with the callback type ordinal and the id kept by CallbackProxy.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.ReceiveStatusAcknowledgmentCallback;
import galnofen.android.messaging.StatusAcknowledgment;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveStatusAcknowledgmentCallbackProxy extends CallbackProxy implements ReceiveStatusAcknowledgmentCallback
{
    /**
     * Unity receiver: callbackType is the ordinal, callbackId the proxy id, and acknowledgment the
     * serialized StatusAcknowledgment.
     */
    public static interface UnityProxy
    {
        void onReceiveStatusAcknowledgment(int callbackType, int callbackId, String acknowledgment);
    }
 
    public ReceiveStatusAcknowledgmentCallbackProxy()
    {
    }
 
    public ReceiveStatusAcknowledgmentCallbackProxy(int id)
    {
        super(id);
    }
 
 
    @Override
    public void onReceiveStatusAcknowledgment(StatusAcknowledgment acknowledgment)
    {
        LogUtil.v("IReceiveStatusAcknowledgmentCallbackProxy::onReceiveStatusAcknowledgment");
        try
        {
            // If this throws, the catch logs it and neither host is called.
            String acknowledgment_ = SerializationHelper.serialize(acknowledgment, String.class);
            
            if(Bridge.getPlatform() == Bridge.Platform.CPP)
                native_onReceiveStatusAcknowledgment(callbackType().toOrdinal(), callbackId(), acknowledgment_);
            else if(Bridge.getPlatform() == Bridge.Platform.UNITY)
            {
                UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(galnofen.bridge.messaging.ReceiveStatusAcknowledgmentCallbackProxy.class);
                unityProxy.onReceiveStatusAcknowledgment(callbackType().toOrdinal(), callbackId(), acknowledgment_);
            }
        }
        catch(Exception e)
        {
            LogUtil.e("Call to native proxy failed", e);
        }
    }
 
    /**
     * Backed by a JNI function whose symbol follows from the package, class and method names, so
     * all three must match the native side.
     */
    private static native void native_onReceiveStatusAcknowledgment(int callbackType, int id, String acknowledgment);
 
}
