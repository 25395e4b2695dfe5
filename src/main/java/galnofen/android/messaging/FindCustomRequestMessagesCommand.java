/*
 * Narrows the shared message search to custom request messages and reports its results through a
 * FindCustomRequestMessagesCallback.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseFindMessageCommand;

/**
 * Command to find Custom Request Message.
 */
public class FindCustomRequestMessagesCommand
		extends BaseFindMessageCommand<FindCustomRequestMessagesCommand, FindCustomRequestMessagesCallback> {

	protected FindCustomRequestMessagesCommand(GalnofenInternal galnofenInternal) {
		super(galnofenInternal, FindCustomRequestMessagesCallback.class);
	}

	@Override
	protected String getMessageType() {
		// Type code the inherited search logic uses to decide which messages this command covers,
		// distinct from the custom response code.
		return "rqu";
	}

}
