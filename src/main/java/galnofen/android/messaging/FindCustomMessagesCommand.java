/*
 * Narrows the shared message search to custom messages and reports its results through a
 * FindCustomMessagesCallback.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseFindMessageCommand;

/**
 * Command to find Custom Message.
 */
public class FindCustomMessagesCommand
		extends BaseFindMessageCommand<FindCustomMessagesCommand, FindCustomMessagesCallback> {

	protected FindCustomMessagesCommand(GalnofenInternal galnofenInternal) {
		super(galnofenInternal, FindCustomMessagesCallback.class);
	}

	@Override
	protected String getMessageType() {
		// Type code the inherited search logic uses to decide which messages this command covers.
		return "u";
	}

}
