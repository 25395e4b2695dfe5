package galnofen.android.takeover;

/**
 * Thrown when a TakeoverWebviewAdaptor method is called that's
 * not understood by the adaptor.
 */
public class TakeoverWebviewUnknownMethodException extends TakeoverWebviewException {

	/**
	 * Subtype of the webview exception; a TakeoverWebviewException handler catches it.
	 */
	protected TakeoverWebviewUnknownMethodException(String detailMessage) {
		super(detailMessage);
	}
	
	protected TakeoverWebviewUnknownMethodException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
