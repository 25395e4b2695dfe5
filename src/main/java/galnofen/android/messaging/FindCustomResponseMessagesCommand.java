/*
 * Narrows the shared message search to custom response messages and reports its results through a
 * FindCustomResponseMessagesCallback.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseFindMessageCommand;

/**
 * Command to find Custom Response Message.
 */
public class FindCustomResponseMessagesCommand
		extends BaseFindMessageCommand<FindCustomResponseMessagesCommand, FindCustomResponseMessagesCallback> {

	protected FindCustomResponseMessagesCommand(GalnofenInternal galnofenInternal) {
		super(galnofenInternal, FindCustomResponseMessagesCallback.class);
	}

	@Override
	protected String getMessageType() {
		// Type code the inherited search logic uses to decide which messages this command covers,
		// distinct from the custom request code.
		return "rpu";
	}

}
