/*
 * Messaging exception for sync failures, and the parent of the cannot-handle-type and
 * member-not-found exceptions.
 */
package galnofen.android.messaging;

public class MessageSyncException extends MessageException {
	protected MessageSyncException(String message) {
		super(message);
	}
	
	protected MessageSyncException(String message, Throwable cause) {
		super(message, cause);
	}
}
