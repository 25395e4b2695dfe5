/*
 * Passes network connectivity changes on to native code. The boolean needs no serialization, so it
 * goes unchanged to the JNI method when Bridge reports CPP, or to the UnityProxy obtained from
 * CallbackManager when it reports UNITY; other platforms receive nothing.
 */
package galnofen.bridge;

import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;

/**
 * The callback proxy for galnofen.android.DetectNetworkConnectivityChangeCallback
 */
public class DetectNetworkConnectivityChangeCallbackProxy extends CallbackProxy implements galnofen.android.DetectNetworkConnectivityChangeCallback {

	public DetectNetworkConnectivityChangeCallbackProxy() {
		super();
	}

	public DetectNetworkConnectivityChangeCallbackProxy(int type) {
		super(type);
	}

	/**
	 * Bound by JNI, so its signature must match the native side; a missing native implementation
	 * throws UnsatisfiedLinkError, an Error the catch below does not handle.
	 */
	private static native void native_onDetectNetworkConnectivityChange(int type, int handle, boolean isConnected);

    @Override
	public void onDetectNetworkConnectivityChange(boolean isConnected) {
    	LogUtil.v("IDetectNetworkConnectivityChangeCallbackProxy::onDetectNetworkConnectivityChange");
        try {
            if (Bridge.getPlatform() == Bridge.Platform.CPP) {
                native_onDetectNetworkConnectivityChange(this.callbackType().toOrdinal(), this.callbackId(), isConnected);
            } else if (Bridge.getPlatform() == Bridge.Platform.UNITY){
                ((UnityProxy)CallbackManager.getUnityProxy(DetectNetworkConnectivityChangeCallbackProxy.class)).onDetectNetworkConnectivityChange(this.callbackType().toOrdinal(), this.callbackId(), isConnected);
            }
        } catch (Exception ex) {
        	LogUtil.e("Call to native proxy failed", ex);
        }
    }

    public static interface UnityProxy {

    	public void onDetectNetworkConnectivityChange(int type, int handle, boolean isConnected);

    }

}
