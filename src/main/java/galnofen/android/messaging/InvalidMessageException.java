package galnofen.android.messaging;

/**
 * Thrown if the JSON that represents a message may not present all the required field or is malformated.
 * 
 */
public class InvalidMessageException extends MessageException {
	/**
	 * Constructors are protected, so only this package or subclasses raise this for malformed
	 * message JSON.
	 */
	protected InvalidMessageException(String detailMessage) {
		super(detailMessage);
	}

	protected InvalidMessageException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
