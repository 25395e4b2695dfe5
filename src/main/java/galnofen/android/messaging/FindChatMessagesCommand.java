/*
 * Narrows the shared message search to chat messages and reports its results through a
 * FindChatMessagesCallback.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseFindMessageCommand;

/**
 * Command to find Chat Message.
 */
public class FindChatMessagesCommand extends BaseFindMessageCommand<FindChatMessagesCommand, FindChatMessagesCallback> {

	protected FindChatMessagesCommand(GalnofenInternal galnofenInternal) {
		super(galnofenInternal, FindChatMessagesCallback.class);
	}

	@Override
	protected String getMessageType() {
		// Type code the inherited search logic uses to pick which messages this command covers.
		return "i";
	}

}
