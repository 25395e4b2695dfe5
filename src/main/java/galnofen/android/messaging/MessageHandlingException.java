/*
 * Messaging exception for failures while handling a message; its protected constructors keep
 * creation inside this package.
 */
package galnofen.android.messaging;

public class MessageHandlingException extends MessageException {
	protected MessageHandlingException(String message) {
		super(message);
	}
	
	protected MessageHandlingException(String message, Throwable cause) {
		super(message, cause);
	}	
}
