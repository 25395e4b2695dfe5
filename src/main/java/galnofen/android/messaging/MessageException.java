/*
 * Base of the messaging exceptions in this package, built on GalnofenException, with protected
 * message and message-with-cause constructors.
 */
package galnofen.android.messaging;

import galnofen.android.GalnofenException;

public class MessageException extends GalnofenException {
	protected MessageException(String message) {
		super(message);
	}
	
	protected MessageException(String message, Throwable cause) {
		super(message, cause);
	}	
}
