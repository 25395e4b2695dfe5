/*
 * Declares the Java side of the start-recording callback. Its constructors optionally pass a
 * callback id to CallbackProxy, and UnityProxy is empty. Two native methods cover the start and
 * interrupt events. Both overrides have empty bodies, so neither native method is called from this
 * class.
 */
package galnofen.bridge.screenrecorder;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.screenrecorder.StartScreenRecordingCallback;
import galnofen.bridgehelper.CallbackProxy;

public class StartScreenRecordingCallbackProxy extends CallbackProxy implements StartScreenRecordingCallback {

    public StartScreenRecordingCallbackProxy() {
    }

    public StartScreenRecordingCallbackProxy(final int callbackId) {
        super(callbackId);
    }

    public interface UnityProxy {
    }

    /**
     * Only the interrupt event carries a boolean flag, passed ahead of the context and error
     * strings.
     */
    native private static void native_onInterruptRecording(final int callbackType, final int callbackId,
                                                             final boolean iInterrupted,
                                                             final String iContext,
                final String iErr);

    native private static void native_onStartRecording(final int callbackType, final int callbackId,
                                                             final String iContext,
                final String iError);

    @Override
    public void onInterruptRecording(final boolean iInterrupted, final CallbackContext iContext, final GalnofenException iErr) {
    }

    @Override
    public void onStartRecording(final CallbackContext iContext, final GalnofenException iError) {
    }

}
