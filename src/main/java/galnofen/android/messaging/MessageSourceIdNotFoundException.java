/*
 * Invalid-message exception raised when a source id cannot be found; its constructors are
 * protected, taking a message and an optional cause.
 */
package galnofen.android.messaging;

public class MessageSourceIdNotFoundException extends MessageInvalidException {
	protected MessageSourceIdNotFoundException(String message) {
		super(message);
	}
	
	protected MessageSourceIdNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
