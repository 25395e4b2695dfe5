package galnofen.android.screenrecorder;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;

/**
 * Receives the results of a {@link PreviewScreenRecordingCommand}.
 */
public interface PreviewScreenRecordingCallback extends Callback {

	/**
	 * Called when the preview was closed.
	 */
	void onDismissPreview(CallbackContext context);

	/**
	 * Called when the preview could not be shown.
	 */
	void onFailPreview(CallbackContext context, GalnofenException error);

	/**
	 * Called when the preview is shown.
	 */
	void onShowPreview(CallbackContext context);
}
