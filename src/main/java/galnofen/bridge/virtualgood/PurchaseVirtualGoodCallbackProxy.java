/*
 * Forwards a purchase result from the Java side across the bridge. The purchased good, the context
 * and the error are serialized to strings. They are passed, with the inherited callback type
 * ordinal and callbackId(), to a native method when the platform is CPP, or to the UnityProxy
 * registered for this class when it is UNITY.
 */
package galnofen.bridge.virtualgood;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.virtualgood.PurchaseVirtualGoodCallback;
import galnofen.android.virtualgood.VirtualGood;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class PurchaseVirtualGoodCallbackProxy extends CallbackProxy implements PurchaseVirtualGoodCallback {
    public PurchaseVirtualGoodCallbackProxy() {
        super();
    }

    public PurchaseVirtualGoodCallbackProxy(int callbackId) {
        super(callbackId);
    }

    public interface UnityProxy {
        public void onPurchaseVirtualGood(int callbackType, int callbackId, String _good, String context, String error);
    };
    /**
     * Implemented outside Java; its parameters mirror UnityProxy.onPurchaseVirtualGood, so both
     * targets receive the same five values.
     */
    private static native void native_onPurchaseVirtualGood(int callbackType, int callbackId,String _good,String _context,String _error);

    @Override
    public void onPurchaseVirtualGood(VirtualGood _good, CallbackContext _context, GalnofenException _error) {
        LogUtil.v("IPurchaseVirtualGoodCallbackProxy::onPurchaseVirtualGood");
        try {
            String good = SerializationHelper.serialize(_good, String.class);
            String context = SerializationHelper.serialize(_context, String.class);
    	    String error = SerializationHelper.serialize(_error, String.class);

    	    Bridge.Platform platform = Bridge.getPlatform();
    	    // Other platform values deliver nothing.
    	    if (platform == Bridge.Platform.CPP) {
                native_onPurchaseVirtualGood(callbackType().toOrdinal(), callbackId(),good,context,error);
    	    } else if (platform == Bridge.Platform.UNITY) {
                ((UnityProxy)CallbackManager.getUnityProxy(PurchaseVirtualGoodCallbackProxy.class)).onPurchaseVirtualGood(callbackType().toOrdinal(), callbackId(),good,context,error);
    	    }
    	} catch (Exception ex)  {
    	    // A failed serialization or dispatch is only logged, so neither the invoking code nor
    	    // the receiving side learns of it.
    	    LogUtil.e("Call to native proxy failed", ex);
    	}

    }

}
