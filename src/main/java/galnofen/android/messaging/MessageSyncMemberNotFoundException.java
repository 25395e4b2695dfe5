/*
 * Sync exception raised when a member cannot be found; its protected constructors keep creation
 * inside this package.
 */
package galnofen.android.messaging;

public class MessageSyncMemberNotFoundException extends MessageSyncException {
	protected MessageSyncMemberNotFoundException(String message) {
		super(message);
	}
	
	protected MessageSyncMemberNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
