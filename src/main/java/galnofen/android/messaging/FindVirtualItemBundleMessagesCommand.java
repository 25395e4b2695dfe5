/*
 * Narrows the shared message search to virtual item bundle messages and reports its results
 * through a FindVirtualItemBundleMessagesCallback.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseFindMessageCommand;

/**
 * Command to find VirtualItemBundle Message.
 */
public class FindVirtualItemBundleMessagesCommand extends
		BaseFindMessageCommand<FindVirtualItemBundleMessagesCommand, FindVirtualItemBundleMessagesCallback> {

	protected FindVirtualItemBundleMessagesCommand(GalnofenInternal galnofenInternal) {
		super(galnofenInternal, FindVirtualItemBundleMessagesCallback.class);
	}

	@Override
	protected String getMessageType() {
		// Type code the inherited search logic uses to decide which messages this command covers,
		// kept distinct from the other find commands.
		return "c";
	}

}
