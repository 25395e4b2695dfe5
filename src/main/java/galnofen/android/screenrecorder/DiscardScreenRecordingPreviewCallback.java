package galnofen.android.screenrecorder;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the result of a {@link DiscardScreenRecordingPreviewCommand}.
 */
public interface DiscardScreenRecordingPreviewCallback extends Callback {

	/**
	 * @param context The context of the command's call.
	 * @param error {@code null} when the preview was discarded.
	 */
	void onDiscardPreview(CallbackContext context, GalnofenException error);
}
