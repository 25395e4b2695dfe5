/*
 * Forwards GeoIpLocation change notifications from Java to native code. The location is serialized
 * into a String by SerializationHelper, then delivered according to Bridge.getPlatform: through
 * the static native method for CPP, or through the UnityProxy that CallbackManager returns for
 * this class for UNITY.
 */
package galnofen.bridge;

import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

/**
 * The callback proxy for galnofen.android.DetectGeoIpLocationChangeCallback
 */
public class DetectGeoIpLocationChangeCallbackProxy extends CallbackProxy implements galnofen.android.DetectGeoIpLocationChangeCallback {

	public DetectGeoIpLocationChangeCallbackProxy() {
		super();
	}

	public DetectGeoIpLocationChangeCallbackProxy(int type) {
		super(type);
	}

	private static native void native_onDetectGeoIpLocationChange(int type, int handle, String location);

    @Override
	public void onDetectGeoIpLocationChange(galnofen.android.GeoIpLocation location) {
    	LogUtil.v("IDetectGeoIpLocationChangeCallbackProxy::onDetectGeoIpLocationChange");
        try {
            // Serialization runs before the platform check, so a failure here stops delivery on
            // both routes.
            String locationJsonStr = SerializationHelper.serialize(location, String.class);
            if (Bridge.getPlatform() == Bridge.Platform.CPP) {
                native_onDetectGeoIpLocationChange(this.callbackType().toOrdinal(), this.callbackId(), locationJsonStr);
            } else if (Bridge.getPlatform() == Bridge.Platform.UNITY){
                ((UnityProxy)CallbackManager.getUnityProxy(DetectGeoIpLocationChangeCallbackProxy.class)).onDetectGeoIpLocationChange(this.callbackType().toOrdinal(), this.callbackId(), locationJsonStr);
            }
        } catch (Exception ex) {
        	LogUtil.e("Call to native proxy failed", ex);
        }
    }

    /**
     * The object CallbackManager returns for this class must implement this interface; otherwise
     * the cast throws and the notification is only logged.
     */
    public static interface UnityProxy {

    	public void onDetectGeoIpLocationChange(int type, int handle, String location);

    }

}
