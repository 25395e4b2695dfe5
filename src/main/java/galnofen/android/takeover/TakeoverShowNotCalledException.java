package galnofen.android.takeover;

/**
 * Thrown when a call to dismiss is made without calling show first.
 */
public class TakeoverShowNotCalledException extends TakeoverException {

	/**
	 * Protected; a TakeoverException handler also catches this type.
	 */
	protected TakeoverShowNotCalledException(String detailMessage) {
		super(detailMessage);
	}
	
	protected TakeoverShowNotCalledException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
