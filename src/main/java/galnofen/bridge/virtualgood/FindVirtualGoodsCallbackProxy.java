/*
 * Receives find-virtual-goods results on the Java side and forwards them across the bridge. The
 * goods list, the context and the error are each serialized to a string. They are then sent either
 * to a native method or to a registered Unity proxy, depending on Bridge.getPlatform(). The
 * callback type ordinal and callbackId(), both inherited from CallbackProxy, go along so the other
 * side can match the call to its callback.
 */
package galnofen.bridge.virtualgood;

import java.util.List;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.virtualgood.FindVirtualGoodsCallback;
import galnofen.android.virtualgood.VirtualGood;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class FindVirtualGoodsCallbackProxy extends CallbackProxy implements FindVirtualGoodsCallback {
    public FindVirtualGoodsCallbackProxy() {
        super();
    }

    public FindVirtualGoodsCallbackProxy(int callbackId) {
        super(callbackId);
    }

    public interface UnityProxy {
        public void onFindVirtualGoods(int callbackType, int callbackId, String _virtualGoods, String context, String error);
    };
    private static native void native_onFindVirtualGoods(int callbackType, int callbackId,String _virtualGoods,String _context,String _error);

    @Override
    public void onFindVirtualGoods(List<VirtualGood> _virtualGoods, CallbackContext _context, GalnofenException _error) {
        LogUtil.v("IFindVirtualGoodsCallbackProxy::onFindVirtualGoods");
        try {
            String virtualGoods = SerializationHelper.serialize(_virtualGoods, String.class);
            String context = SerializationHelper.serialize(_context, String.class);
    	    String error = SerializationHelper.serialize(_error, String.class);

    	    Bridge.Platform platform = Bridge.getPlatform();
    	    // Any platform value other than CPP or UNITY drops the result without a log entry.
    	    if (platform == Bridge.Platform.CPP) {
                native_onFindVirtualGoods(callbackType().toOrdinal(), callbackId(),virtualGoods,context,error);
    	    } else if (platform == Bridge.Platform.UNITY) {
                ((UnityProxy)CallbackManager.getUnityProxy(FindVirtualGoodsCallbackProxy.class)).onFindVirtualGoods(callbackType().toOrdinal(), callbackId(),virtualGoods,context,error);
    	    }
    	} catch (Exception ex)  {
    	    // Failures in serializing or dispatching are logged and swallowed, so the code
    	    // invoking onFindVirtualGoods never sees them and the other side gets no call.
    	    LogUtil.e("Call to native proxy failed", ex);
    	}

    }

}
