package galnofen.android.screenrecorder;

import android.app.Activity;

/**
 * The class to access video recorder related attributes and actions.
 */
public class ScreenRecorders {

	/**
	 * Test if recorder is available.
	 * Use this method to check availability of recorder before attempting any action.
	 * 
	 * @return True if recorder is available. False otherwise.
	 */
	public static boolean isRecorderAvailable() {
		// Always false here, so callers that check availability first will never go on to record.
		return false;
	}
	
	/**
	 * Test if preview is available.
	 * 
	 * @return True if preview is available. False otherwise.
	 */
	public static boolean isPreviewAvailable() {
		// Always false, so preview actions should be treated as unavailable.
		return false;
	}
	
	/**
	 * Test if currently recording.
	 * 
	 * @return True if it is recording. False otherwise. 
	 */
	public static boolean isRecording() {
		// Always false, even after startRecording has run.
		return false;
	}
	
	/**
	 * Test if preview is currently showing.
	 * 
	 * @return True if preview is showing. False otherwise.
	 */
	public static boolean isPreviewShowing() {
		// Always false, so discardPreview's rule about a showing preview never applies.
		return false;
	}
	
	/**
	 * Create a command to start recording.
	 * Use this command to start recording.
	 * 
	 * @return An unsent {@link StartScreenRecordingCommand}.
	 */
	public static StartScreenRecordingCommand startRecording() {
		// Returns null, not a command: chaining a call on the result throws NullPointerException.
		return null;
	}
	
	/**
	 * Create a command to stop recording and create an asset.
	 * Use this command to stop any recording in progress. 
	 * If any recording is in progress, it will be stopped.
	 * 
	 * @return An unsent {@link StopScreenRecordingCommand}.
	 */
	public static StopScreenRecordingCommand stopRecording() {
		// Returns null; callers must null-check before using the command.
		return null;
	}
	
	/**
	 * Create a command to share the most recently created asset as preview.
	 * This does nothing when preview is already showing. 
	 * This also does nothing when there is no asset available.
	 * 
	 * @return An unsent {@link PreviewScreenRecordingCommand}.
	 */
	public static PreviewScreenRecordingCommand previewRecording(final Activity activity) {
		// Returns null and ignores the activity argument.
		return null;
	}
	
	/**
	 * Create a command to discard the video preview.
	 * This does nothing if preview is not showing.
	 * 
	 * @return An unsent {@link DiscardScreenRecordingPreviewCommand}.
	 */
	public static DiscardScreenRecordingPreviewCommand discardPreview() {
		// Returns null; callers must null-check before using the command.
		return null;
	}
}
