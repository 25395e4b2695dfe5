/*
 * Messaging exception for send failures, and the parent of MessageResendException.
 */
package galnofen.android.messaging;

public class MessageSendException extends MessageException {
	protected MessageSendException (String message) {
		super(message);
	}
	
	protected MessageSendException(String message, Throwable cause) {
		super(message, cause);
	}
}
