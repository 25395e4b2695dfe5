package galnofen.android.screenrecorder;

/**
 * Thrown when ScreenRecorder is not available for use.
 */
public class ScreenRecorderNotAvailableException extends
		ScreenRecorderException {

	/**
	 * Protected like its parent's constructors; catching ScreenRecorderException also catches this
	 * type.
	 */
	protected ScreenRecorderNotAvailableException(String detailMessage) {
		super(detailMessage);
	}

	protected ScreenRecorderNotAvailableException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}

}
