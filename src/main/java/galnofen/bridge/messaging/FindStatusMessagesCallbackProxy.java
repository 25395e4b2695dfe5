/*
 * Forwards the result of a status-message search out of the JVM. onFindStatusMessages serializes
 * the list, callback context and error to Strings. It then passes them, with the callback type
 * ordinal and id from CallbackProxy, to a native function or a Unity proxy, chosen by
 * Bridge.getPlatform(). On any other platform nothing is sent, and exceptions are only logged.
 */
package galnofen.bridge.messaging;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.FindStatusMessagesCallback;
import galnofen.android.messaging.StatusMessage;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class FindStatusMessagesCallbackProxy extends CallbackProxy implements FindStatusMessagesCallback {

    public FindStatusMessagesCallbackProxy() {
        super();
    }

    public FindStatusMessagesCallbackProxy(int externalCallbackId) {
        // Passes the caller's callback id up to CallbackProxy.
        super(externalCallbackId);
    }

    @Override
    public void onFindStatusMessages(ArrayList<StatusMessage> result,
                                     CallbackContext callbackContext, GalnofenException error) {
        LogUtil.v("IFindStatusMessagesCallbackProxy::onFindStatusMessages");

        try {

            // All three values are serialized before dispatch, so a serialization failure means
            // neither target is called.
            String p0 = SerializationHelper.serialize(result, java.lang.String.class);
            String p1 = SerializationHelper.serialize(callbackContext, java.lang.String.class);
            String p2 = SerializationHelper.serialize(error, java.lang.String.class);

            if (Bridge.getPlatform() == Bridge.Platform.CPP) {
                native_onFindStatusMessages(callbackType().toOrdinal(), callbackId(), p0, p1, p2);
            }
            else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
                // The Unity target is looked up in CallbackManager by this class; if the lookup
                // yields null, the call throws and the catch below only logs it.
                UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(FindStatusMessagesCallbackProxy.class);
                unityProxy.onFindStatusMessages(callbackType().toOrdinal(), callbackId(), p0, p1, p2);
            }
            
        }
        catch (Exception ex) {
            LogUtil.e("Call to native proxy failed", ex);
        }
    }

    /**
     * Implemented in native code; the three Strings carry the serialized values in the same order
     * as the callback's parameters.
     */
    private static native void native_onFindStatusMessages(int callbackType, int callbackId, String result, String callbackContext, String error);

    public interface UnityProxy {
        void onFindStatusMessages(int callbackType, int callbackId, String result, String callbackContext, String error);
        
    }

}
