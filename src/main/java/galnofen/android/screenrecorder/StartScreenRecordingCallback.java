package galnofen.android.screenrecorder;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the results of a {@link StartScreenRecordingCommand}.
 */
public interface StartScreenRecordingCallback extends Callback {

	/**
	 * Called when the recording stopped before it was asked to.
	 * 
	 * @param interrupted True if the recording was interrupted.
	 * @param context The context of the command's call.
	 * @param error {@code null} unless the interruption came from an error.
	 */
	void onInterruptRecording(boolean interrupted, CallbackContext context, GalnofenException error);

	/**
	 * @param context The context of the command's call.
	 * @param error {@code null} when the recording started.
	 */
	void onStartRecording(CallbackContext context, GalnofenException error);
}
