/*
 * Narrows the shared message search to status messages and reports its results through a
 * FindStatusMessagesCallback.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseFindMessageCommand;

/**
 * Command to find Status Message.
 */
public class FindStatusMessagesCommand
		extends BaseFindMessageCommand<FindStatusMessagesCommand, FindStatusMessagesCallback> {

	protected FindStatusMessagesCommand(GalnofenInternal galnofenInternal) {
		super(galnofenInternal, FindStatusMessagesCallback.class);
	}

	@Override
	protected String getMessageType() {
		// Type code the inherited search logic uses to decide which messages this command covers.
		return "n";
	}

}
