/*
 * Declares the Java side of the discard-preview callback for screen recording. It has two
 * constructors, one passing a callback id to CallbackProxy, an empty UnityProxy interface, and a
 * native method taking type, id and string context and error. The onDiscardPreview override has an
 * empty body, so this class calls no native method.
 */
package galnofen.bridge.screenrecorder;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.screenrecorder.DiscardScreenRecordingPreviewCallback;
import galnofen.bridgehelper.CallbackProxy;

public class DiscardScreenRecordingPreviewCallbackProxy extends CallbackProxy implements DiscardScreenRecordingPreviewCallback {

    public DiscardScreenRecordingPreviewCallbackProxy() {
    }

    public DiscardScreenRecordingPreviewCallbackProxy(final int callbackId) {
        super(callbackId);
    }

    public interface UnityProxy {
    }

    native private static void native_onDiscardPreview(final int callbackType, final int callbackId,
                                                             final String context,
                final String err);

    @Override
    public void onDiscardPreview(final CallbackContext context, final GalnofenException err) {
    }

}
