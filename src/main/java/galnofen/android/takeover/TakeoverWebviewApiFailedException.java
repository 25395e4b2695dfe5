package galnofen.android.takeover;

/**
 * Thrown by the JavaScript JsError callback when an error
 * occurred execution the WebView's API.
 */
public class TakeoverWebviewApiFailedException extends TakeoverWebviewException {

	/**
	 * Extends the webview exception, so a TakeoverWebviewException handler catches it.
	 */
	protected TakeoverWebviewApiFailedException(String message) {
		super(message);
	}

	protected TakeoverWebviewApiFailedException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
