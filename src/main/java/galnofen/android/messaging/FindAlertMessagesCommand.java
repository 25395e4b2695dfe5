/*
 * Narrows the shared message search to alert messages and reports its results through a
 * FindAlertMessagesCallback.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseFindMessageCommand;

/**
 * Command to find Alert Message.
 */
public class FindAlertMessagesCommand
		extends BaseFindMessageCommand<FindAlertMessagesCommand, FindAlertMessagesCallback> {

	protected FindAlertMessagesCommand(GalnofenInternal galnofenInternal) {
		super(galnofenInternal, FindAlertMessagesCallback.class);
	}

	@Override
	protected String getMessageType() {
		// Type code the inherited search logic uses to decide which messages this command covers.
		return "t";
	}

}
