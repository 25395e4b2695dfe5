/*
 * Implements galnofen.android.DenyAccessCallback by forwarding each onDenyAccess call out of Java:
 * the exception is serialized to a String, then sent through a JNI native method when Bridge
 * reports the CPP platform, or through a UnityProxy from CallbackManager when it reports UNITY. On
 * any other platform the call is dropped after the verbose log.
 */
package galnofen.bridge;

import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

/**
 * The callback proxy for galnofen.android.DenyAccessCallback
 */
public class DenyAccessCallbackProxy extends CallbackProxy implements galnofen.android.DenyAccessCallback {

	public DenyAccessCallbackProxy() {
		super();
	}

	public DenyAccessCallbackProxy(int type) {
		super(type);
	}

	/**
	 * Implemented in native code; the int handle parameter receives this proxy's callbackId.
	 */
	private static native void native_onDenyAccess(int type, int handle, String exception);

    @Override
	public void onDenyAccess(galnofen.android.GalnofenException e) {
    	LogUtil.v("IDenyAccessCallbackProxy::onDenyAccess");
        try {
            String exception = SerializationHelper.serialize(e, String.class);
            if (Bridge.getPlatform() == Bridge.Platform.CPP) {
                native_onDenyAccess(this.callbackType().toOrdinal(), this.callbackId(), exception);
            } else if (Bridge.getPlatform() == Bridge.Platform.UNITY){
                ((UnityProxy)CallbackManager.getUnityProxy(DenyAccessCallbackProxy.class)).onDenyAccess(this.callbackType().toOrdinal(), this.callbackId(), exception);
            }
        } catch (Exception ex) {
        	LogUtil.e("Call to native proxy failed", ex);
        }
    }

    public static interface UnityProxy {

    	public void onDenyAccess(int type, int handle, String exception);

    }

}
