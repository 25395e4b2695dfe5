/*
 * Root of the Takeover exception family under GalnofenException; the protected constructors pass
 * the message and optional cause straight to the superclass.
 */
package galnofen.android.takeover;

import galnofen.android.GalnofenException;

/**
 * Thrown when Takeover specific error occurred.
 */
public class TakeoverException extends GalnofenException {

	protected TakeoverException(String detailMessage) {
		super(detailMessage);
	}
	
	protected TakeoverException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
