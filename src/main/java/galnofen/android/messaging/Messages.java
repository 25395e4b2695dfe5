/*
 * Static entry for finding messages of any type, mirroring Channels for message lookups.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;

/**
 * Entry class for functions over messages of every type.
 */
public class Messages {

	/**
	 * Create a command for finding messages of every type.
	 * 
	 * @return a {@link FindMessagesCommand} for finding messages.
	 */
	public static FindMessagesCommand find() {
		// A new command on every call; nothing carries over between lookups made through here.
		return new FindMessagesCommand(GalnofenInternal.getInstance());
	}
}
