/*
 * Invalid-message exception raised when a conversation id cannot be found; it is created only
 * within this package or by subclasses.
 */
package galnofen.android.messaging;

public class MessageConversationIdNotFoundException extends MessageInvalidException {
	protected MessageConversationIdNotFoundException(String message) {
		super(message);
	}
	
	protected MessageConversationIdNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
