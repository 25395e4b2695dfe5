/*
 * Sync exception for a message type that the sync cannot handle; it is caught by any handler for
 * MessageSyncException.
 */
package galnofen.android.messaging;

public class MessageSyncCannotHandleTypeException extends MessageSyncException {
	protected MessageSyncCannotHandleTypeException(String message) {
		super(message);
	}
	
	protected MessageSyncCannotHandleTypeException(String message, Throwable cause) {
		super(message, cause);
	}
}
