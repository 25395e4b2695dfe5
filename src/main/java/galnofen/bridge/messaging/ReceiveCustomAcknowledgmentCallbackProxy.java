/*
 * Carries a CustomAcknowledgment from the ReceiveCustomAcknowledgmentCallback interface across the
 * bridge. onReceiveCustomAcknowledgment converts it to a String, then sends that string with
 * callbackType().toOrdinal() and callbackId() either to the JNI method (CPP platform) or to the
 * UnityProxy that CallbackManager returns for this class (UNITY platform).
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.CustomAcknowledgment;
import galnofen.android.messaging.ReceiveCustomAcknowledgmentCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class ReceiveCustomAcknowledgmentCallbackProxy extends CallbackProxy implements ReceiveCustomAcknowledgmentCallback
{
    public static interface UnityProxy
    {
        void onReceiveCustomAcknowledgment(int callbackType, int callbackId, String acknowledgment);
    }
 
    public ReceiveCustomAcknowledgmentCallbackProxy()
    {
    }
 
    public ReceiveCustomAcknowledgmentCallbackProxy(int id)
    {
        super(id);
    }
 
 
    @Override
    public void onReceiveCustomAcknowledgment(CustomAcknowledgment acknowledgment)
    {
        LogUtil.v("IReceiveCustomAcknowledgmentCallbackProxy::onReceiveCustomAcknowledgment");
        try
        {
            String acknowledgment_ = SerializationHelper.serialize(acknowledgment, String.class);
            
            // The platform is read on each call, not fixed when the proxy is built, so the same
            // instance follows whatever Bridge reports at delivery time.
            if(Bridge.getPlatform() == Bridge.Platform.CPP)
                native_onReceiveCustomAcknowledgment(callbackType().toOrdinal(), callbackId(), acknowledgment_);
            else if(Bridge.getPlatform() == Bridge.Platform.UNITY)
            {
                // A null here or a proxy of the wrong type ends in an exception that the catch
                // logs and drops.
                UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(galnofen.bridge.messaging.ReceiveCustomAcknowledgmentCallbackProxy.class);
                unityProxy.onReceiveCustomAcknowledgment(callbackType().toOrdinal(), callbackId(), acknowledgment_);
            }
        }
        catch(Exception e)
        {
            LogUtil.e("Call to native proxy failed", e);
        }
    }
 
    /**
     * The JNI symbol comes from the package, class and method names; keep them in step with the
     * native side.
     */
    private static native void native_onReceiveCustomAcknowledgment(int callbackType, int id, String acknowledgment);
 
}
