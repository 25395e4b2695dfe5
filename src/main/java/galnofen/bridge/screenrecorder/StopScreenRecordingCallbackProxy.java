/*
 * Declares the Java side of the stop-recording callback. It has constructors with and without a
 * callback id, an empty UnityProxy interface, and a native stop method taking type, id, context
 * and error strings. The onStopRecording override has an empty body and calls nothing.
 */
package galnofen.bridge.screenrecorder;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.screenrecorder.StopScreenRecordingCallback;
import galnofen.bridgehelper.CallbackProxy;

public class StopScreenRecordingCallbackProxy extends CallbackProxy implements StopScreenRecordingCallback {

    public StopScreenRecordingCallbackProxy() {
    }

    public StopScreenRecordingCallbackProxy(final int callbackId) {
        super(callbackId);
    }

    public interface UnityProxy {
    }

    native private static void native_onStopRecording(final int callbackType, final int callbackId,
                                                             final String iContext,
                final String iError);

    @Override
    public void onStopRecording(final CallbackContext iContext, final GalnofenException iError) {
    }

}
