/*
 * Declares the Java side of the screen recording preview callback. It has two constructors, one
 * forwarding a callback id to CallbackProxy, an empty UnityProxy interface, and one native method
 * each for the dismiss, fail and show events, taking type, id and string arguments. The three
 * interface overrides have empty bodies, so none of these native methods is called from this
 * class.
 */
package galnofen.bridge.screenrecorder;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.screenrecorder.PreviewScreenRecordingCallback;
import galnofen.bridgehelper.CallbackProxy;

public class PreviewScreenRecordingCallbackProxy extends CallbackProxy implements PreviewScreenRecordingCallback {

    public PreviewScreenRecordingCallbackProxy() {
    }

    public PreviewScreenRecordingCallbackProxy(final int callbackId) {
        super(callbackId);
    }

    public interface UnityProxy {
    }

    native private static void native_onDismissPreview(final int callbackType, final int callbackId,
                                                             final String iContext);

    /**
     * Only the failure event carries an error argument; dismiss and show pass the context alone.
     */
    native private static void native_onFailPreview(final int callbackType, final int callbackId,
                                                             final String iContext,
                final String iErr);

    native private static void native_onShowPreview(final int callbackType, final int callbackId,
                                                             final String iContext);

    @Override
    public void onDismissPreview(final CallbackContext iContext) {
    }

    @Override
    public void onFailPreview(final CallbackContext iContext, final GalnofenException iErr) {
    }

    @Override
    public void onShowPreview(final CallbackContext iContext) {
    }

}
