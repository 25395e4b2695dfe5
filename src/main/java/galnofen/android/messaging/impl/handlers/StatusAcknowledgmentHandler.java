/*
 * Creates and dispatches status acknowledgments, each pairing the JSON form of the incoming data
 * with the StatusMessage it answers. The constructor only registers the receive and send callback
 * classes with the base acknowledgment handler, and this class keeps no state of its own.
 * StatusMessageHandler takes an instance of this class to build its AcknowledgmentFactory, which
 * links status messages to these acknowledgments.
 */
package galnofen.android.messaging.impl.handlers;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.messaging.ReceiveStatusAcknowledgmentCallback;
import galnofen.android.messaging.SendStatusAcknowledgmentCallback;
import galnofen.android.messaging.StatusAcknowledgment;
import galnofen.android.messaging.StatusMessage;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;

public class StatusAcknowledgmentHandler
		extends
		BaseAcknowledgmentHandler<StatusAcknowledgment, StatusMessage, ReceiveStatusAcknowledgmentCallback, SendStatusAcknowledgmentCallback> {
	public StatusAcknowledgmentHandler(MessagingContext context,
			CallbackCenter callbackCenter) {
		super(context, callbackCenter, ReceiveStatusAcknowledgmentCallback.class,
				SendStatusAcknowledgmentCallback.class);
	}

	@Override
	public StatusAcknowledgment createAcknowledgment(final MessagingData data,
			final StatusMessage message) throws Exception {
		// data.toJson() runs on every call, and any exception it throws propagates through the
		// declared throws clause.
		return new StatusAcknowledgment(data.toJson(), message);
	}

	@Override
	public String getType() {
		return "a:n";
	}

	@Override
	public void handleReceive(final StatusAcknowledgment acknowledgment,
			final ReceiveStatusAcknowledgmentCallback callback) throws Exception {
		callback.onReceiveStatusAcknowledgment(acknowledgment);
	}

	@Override
	public void handleSend(final StatusAcknowledgment acknowledgment,
			final StatusAcknowledgment sentAcknowledgment,
			final CallbackContext context, final GalnofenException ex,
			final SendStatusAcknowledgmentCallback callback) {
		// Both the original and the sent acknowledgment go to the callback together with the
		// context and any exception, without checks, so the callback sees what was sent and
		// whether it failed.
		callback.onSendStatusAcknowledgment(acknowledgment, sentAcknowledgment,
				context, ex);
	}
}
