package galnofen.android.takeover;

/**
 * Thrown when a call to open Takeover in external browser error occurred.
 */
public class TakeoverOpenInExternalBrowserException extends TakeoverException {

	/**
	 * Protected; a TakeoverException handler also catches this type.
	 */
	protected TakeoverOpenInExternalBrowserException(String detailMessage) {
		super(detailMessage);
	}
	
	protected TakeoverOpenInExternalBrowserException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
