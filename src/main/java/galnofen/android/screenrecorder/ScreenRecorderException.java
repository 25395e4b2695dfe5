/*
 * Base exception for screen-recorder errors under GalnofenException; its constructors are
 * protected, so only subclasses or same-package code create it.
 */
package galnofen.android.screenrecorder;

import galnofen.android.GalnofenException;

/**
 * Thrown when ScreenRecorder specific error occurred.
 */
public class ScreenRecorderException extends GalnofenException {

	protected ScreenRecorderException(String detailMessage) {
		super(detailMessage);
	}

	protected ScreenRecorderException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
