/*
 * Delivers restore results from the Java side across the bridge. The list of restored goods, the
 * context and the error are each serialized to a string. They are then sent, with the inherited
 * callback type ordinal and callbackId(), either to the native method on the CPP platform or to
 * the UnityProxy registered for this class on the UNITY platform.
 */
package galnofen.bridge.virtualgood;

import java.util.List;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.virtualgood.RestoreVirtualGoodsCallback;
import galnofen.android.virtualgood.VirtualGood;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class RestoreVirtualGoodsCallbackProxy extends CallbackProxy implements RestoreVirtualGoodsCallback {
    public RestoreVirtualGoodsCallbackProxy() {
        super();
    }

    public RestoreVirtualGoodsCallbackProxy(int callbackId) {
        super(callbackId);
    }

    /**
     * CallbackManager.getUnityProxy returns the Unity-side object keyed by this class, and the
     * result is cast to this interface, so a mismatched registration throws ClassCastException
     * inside the try.
     */
    public interface UnityProxy {
        public void onRestoreVirtualGoods(int callbackType, int callbackId, String _restoredVirtualGoods, String context, String error);
    };
    private static native void native_onRestoreVirtualGoods(int callbackType, int callbackId,String _restoredVirtualGoods,String _context,String _error);

    @Override
    public void onRestoreVirtualGoods(List<VirtualGood> _restoredVirtualGoods, CallbackContext _context, GalnofenException _error) {
        LogUtil.v("IRestoreVirtualGoodsCallbackProxy::onRestoreVirtualGoods");
        try {
            String restoredVirtualGoods = SerializationHelper.serialize(_restoredVirtualGoods, String.class);
            String context = SerializationHelper.serialize(_context, String.class);
    	    String error = SerializationHelper.serialize(_error, String.class);

    	    Bridge.Platform platform = Bridge.getPlatform();
    	    // Platforms other than CPP and UNITY get no call and no log entry.
    	    if (platform == Bridge.Platform.CPP) {
                native_onRestoreVirtualGoods(callbackType().toOrdinal(), callbackId(),restoredVirtualGoods,context,error);
    	    } else if (platform == Bridge.Platform.UNITY) {
                ((UnityProxy)CallbackManager.getUnityProxy(RestoreVirtualGoodsCallbackProxy.class)).onRestoreVirtualGoods(callbackType().toOrdinal(), callbackId(),restoredVirtualGoods,context,error);
    	    }
    	} catch (Exception ex)  {
    	    // Exceptions are logged and swallowed, so the code calling onRestoreVirtualGoods
    	    // carries on with no sign that delivery failed.
    	    LogUtil.e("Call to native proxy failed", ex);
    	}

    }

}
