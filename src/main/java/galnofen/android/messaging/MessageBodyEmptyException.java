/*
 * Invalid-message exception for an empty body; its protected constructors limit creation to this
 * package and to subclasses.
 */
package galnofen.android.messaging;

public class MessageBodyEmptyException extends MessageInvalidException {
	protected MessageBodyEmptyException(String message) {
		super(message);
	}
	
	protected MessageBodyEmptyException(String message, Throwable cause) {
		super(message, cause);
	}
}
