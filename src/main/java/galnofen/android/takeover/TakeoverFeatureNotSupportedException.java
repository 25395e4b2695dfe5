package galnofen.android.takeover;

/**
 * Thrown when Takeover is not supported on current device.
 */
public class TakeoverFeatureNotSupportedException extends TakeoverException {

	/**
	 * Protected; a TakeoverException handler also catches this type.
	 */
	protected TakeoverFeatureNotSupportedException(String detailMessage) {
		super(detailMessage);
	}
	
	protected TakeoverFeatureNotSupportedException(String detailMessage, Throwable throwable) {
	  super(detailMessage, throwable);
	}

}
