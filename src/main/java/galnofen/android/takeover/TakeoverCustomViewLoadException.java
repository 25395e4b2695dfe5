package galnofen.android.takeover;

/**
 * Thrown when Takeover fails to load the custom view.
 */
public class TakeoverCustomViewLoadException extends TakeoverException {

	/**
	 * Protected; a TakeoverException handler also catches this type.
	 */
	protected TakeoverCustomViewLoadException(String detailMessage) {
		super(detailMessage);
	}
	
	protected TakeoverCustomViewLoadException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
