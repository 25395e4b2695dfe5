/*
 * Runs the shared message search without naming a specific message kind, reporting through a
 * FindMessagesCallback.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseFindMessageCommand;

/**
 * Command to find message.
 */
public class FindMessagesCommand extends BaseFindMessageCommand<FindMessagesCommand, FindMessagesCallback> {

	protected FindMessagesCommand(GalnofenInternal galnofenInternal) {
		super(galnofenInternal, FindMessagesCallback.class);
	}

	@Override
	protected String getMessageType() {
		// Unlike the short codes of the other find commands, this code is the word unknown.
		return "unknown";
	}

}
