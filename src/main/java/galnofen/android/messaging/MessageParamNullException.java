/*
 * Invalid-message exception raised for a null parameter; it has protected constructors taking a
 * message and an optional cause.
 */
package galnofen.android.messaging;

public class MessageParamNullException extends MessageInvalidException {
	protected MessageParamNullException(String message) {
		super(message);
	}
	
	protected MessageParamNullException(String message, Throwable cause) {
		super(message, cause);
	}
}
