/*
 * Relays DetectEnvarsCargoChangeCallback events to native code: the JSONObject cargo is serialized
 * to a String and passed along with this proxy's callback type ordinal and id. Bridge.getPlatform
 * picks the route, a JNI call for CPP or the UnityProxy registered in CallbackManager for UNITY,
 * and nothing is sent for other platforms.
 */
package galnofen.bridge;

import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

/**
 * The callback proxy for galnofen.android.DetectEnvarsCargoChangeCallback
 */
public class DetectEnvarsCargoChangeCallbackProxy extends CallbackProxy implements galnofen.android.DetectEnvarsCargoChangeCallback {

	public DetectEnvarsCargoChangeCallbackProxy() {
		super();
	}

	public DetectEnvarsCargoChangeCallbackProxy(int type) {
		super(type);
	}

	private static native void native_onDetectEnvarsCargoChange(int type, int handle, String cargo);

    @Override
	public void onDetectEnvarsCargoChange(org.json.JSONObject cargo) {
    	LogUtil.v("IDetectEnvarsCargoChangeCallbackProxy::onDetectEnvarsCargoChange");
        try {
            String cargoJsonStr = SerializationHelper.serialize(cargo, String.class);
            if (Bridge.getPlatform() == Bridge.Platform.CPP) {
                native_onDetectEnvarsCargoChange(this.callbackType().toOrdinal(), this.callbackId(), cargoJsonStr);
            } else if (Bridge.getPlatform() == Bridge.Platform.UNITY){
                ((UnityProxy)CallbackManager.getUnityProxy(DetectEnvarsCargoChangeCallbackProxy.class)).onDetectEnvarsCargoChange(this.callbackType().toOrdinal(), this.callbackId(), cargoJsonStr);
            }
        } catch (Exception ex) {
        	// A serialization failure, a ClassCastException from the Unity proxy cast, or any
        	// other Exception all end here, so the event is lost with only an error log.
        	LogUtil.e("Call to native proxy failed", ex);
        }
    }

    public static interface UnityProxy {

    	public void onDetectEnvarsCargoChange(int type, int handle, String cargo);

    }

}
