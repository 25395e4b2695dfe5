package galnofen.android.takeover;

/**
 * Thrown when an error occurred using a TakeoverWebviewAdaptor.
 */
public class TakeoverWebviewException extends TakeoverException {

	/**
	 * Middle of the tree: parent of the webview API and method errors, child of TakeoverException.
	 */
	protected TakeoverWebviewException(String detailMessage) {
		super(detailMessage);
	}
	
	protected TakeoverWebviewException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
