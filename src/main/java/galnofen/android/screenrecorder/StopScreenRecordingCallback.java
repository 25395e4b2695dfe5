package galnofen.android.screenrecorder;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the result of a {@link StopScreenRecordingCommand}.
 */
public interface StopScreenRecordingCallback extends Callback {

	/**
	 * @param context The context of the command's call.
	 * @param error {@code null} when the recording stopped and its asset was created.
	 */
	void onStopRecording(CallbackContext context, GalnofenException error);
}
