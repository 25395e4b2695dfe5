/*
 * Parent of the invalid-message exceptions for missing ids, types, bodies or parameters, below
 * MessageException.
 */
package galnofen.android.messaging;

public class MessageInvalidException extends MessageException {
	protected MessageInvalidException(String message) {
		super(message);
	}
	
	protected MessageInvalidException(String message, Throwable cause) {
		super(message, cause);
	}	
}
