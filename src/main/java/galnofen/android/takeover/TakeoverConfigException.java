/*
 * Signals a Takeover configuration error; both protected constructors forward the message, and
 * optionally the cause, to TakeoverException.
 */
package galnofen.android.takeover;

/**
 * Thrown when Takeover's configuration error occurred.
 */
public class TakeoverConfigException extends TakeoverException {

	protected TakeoverConfigException(String detailMessage) {
		super(detailMessage);
	}
	
	protected TakeoverConfigException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
