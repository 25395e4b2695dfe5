/*
 * Invalid-message exception raised when a target id cannot be found; its constructors are
 * protected, taking a message and an optional cause.
 */
package galnofen.android.messaging;

public class MessageTargetIdNotFoundException extends MessageInvalidException {
	protected MessageTargetIdNotFoundException(String message) {
		super(message);
	}
	
	protected MessageTargetIdNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
