/*
 * Command that acknowledges a VirtualItemBundleMessage with the fixed type "read" under message
 * type code "a:c". Unlike the other acknowledgment commands, it overrides only the type code,
 * adding no cargo accessors.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendAcknowledgmentCommand;

public class SendVirtualItemBundleAcknowledgmentCommand
	extends BaseSendAcknowledgmentCommand<SendVirtualItemBundleAcknowledgmentCommand, VirtualItemBundleMessage, VirtualItemBundleAcknowledgment>
{
	protected SendVirtualItemBundleAcknowledgmentCommand(GalnofenInternal internal, VirtualItemBundleMessage message) {
		super(internal, message, "read");
	}

	@Override
	protected String getMessageType() {
		return "a:c";
	}
}
