package galnofen.android.takeover;

/**
 * Thrown by the JavaScript JsError callback when external resources
 * required by JavaScript failed to load.
 */
public class TakeoverWebviewApiResourcesMissingException extends TakeoverWebviewException {

	/**
	 * Subtype of the webview exception; a TakeoverWebviewException or TakeoverException handler
	 * catches it.
	 */
	protected TakeoverWebviewApiResourcesMissingException(String message) {
		super(message);
	}
	
	protected TakeoverWebviewApiResourcesMissingException(String message, Throwable throwable) {
	  super(message, throwable);
	}

}
