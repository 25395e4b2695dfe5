/*
 * Invalid-message exception raised when a target type cannot be found; its constructors are
 * protected, taking a message and an optional cause.
 */
package galnofen.android.messaging;

public class MessageTargetTypeNotFoundException extends MessageInvalidException {
	protected MessageTargetTypeNotFoundException(String message) {
		super(message);
	}
	
	protected MessageTargetTypeNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
