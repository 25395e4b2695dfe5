/*
 * Send exception specialised for resending, so catching MessageSendException also catches it.
 */
package galnofen.android.messaging;

public class MessageResendException extends MessageSendException {
	protected MessageResendException(String message) {
		super(message);
	}
	
	protected MessageResendException(String message, Throwable cause) {
		super(message, cause);
	}	
}
