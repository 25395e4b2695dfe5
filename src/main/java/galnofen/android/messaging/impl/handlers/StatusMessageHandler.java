/*
 * Builds and dispatches status messages in the same way as the custom response handler, but with
 * status types. The constructor builds an AcknowledgmentFactory from the given
 * StatusAcknowledgmentHandler and the context's messaging store. createMessage hands that one
 * factory to every StatusMessage it makes, so a StatusAcknowledgmentHandler has to be constructed
 * before this handler. Receive, send and query events are forwarded unchanged to the callback
 * methods of the types registered in the constructor.
 */
package galnofen.android.messaging.impl.handlers;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.FindStatusMessagesCallback;
import galnofen.android.messaging.ReceiveStatusMessageCallback;
import galnofen.android.messaging.SendStatusMessageCallback;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.StatusAcknowledgment;
import galnofen.android.messaging.StatusMessage;
import galnofen.android.messaging.TargetAddress;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

public class StatusMessageHandler
		extends
		BaseMessageHandler<StatusMessage, StatusAcknowledgment, ReceiveStatusMessageCallback, SendStatusMessageCallback, FindStatusMessagesCallback> {
	private static final Logger LOGGER = Logger
			.getLogger(StatusMessageHandler.class);

	public StatusMessageHandler(MessagingContext context,
			CallbackCenter callbackCenter,
			StatusAcknowledgmentHandler acknowledgmentHandler) {
		// context.getMessagingStore() is read during construction, so context must be non-null.
		// The store becomes part of the factory that all messages from this handler share.
		super(context, callbackCenter, ReceiveStatusMessageCallback.class,
				SendStatusMessageCallback.class,
				new AcknowledgmentFactory<StatusMessage, StatusAcknowledgment>(
						acknowledgmentHandler, context.getMessagingStore()));
	}

	@Override
	public StatusMessage createMessage(final MessagingData data,
			final SourceAddress sourceAddress, final TargetAddress targetAddress)
			throws Exception {
		return new StatusMessage(data.toJson(), sourceAddress, targetAddress,
				acknowledgmentFactory);
	}

	@Override
	public String getType() {
		return "n";
	}

	@Override
	public void handleQuery(final ArrayList<StatusMessage> result,
			final CallbackContext context, final GalnofenException ex,
			final FindStatusMessagesCallback callback) throws Exception {
		// The result list and exception are forwarded exactly as received; the callback has to
		// handle an empty list or a non-null exception itself.
		callback.onFindStatusMessages(result, context, ex);
	}

	@Override
	public void handleReceive(final StatusMessage message,
			final ReceiveStatusMessageCallback callback) throws Exception {
		callback.onReceiveStatusMessage(message);
	}

	@Override
	public void handleSend(final StatusMessage message,
			final StatusMessage sentMessage, final CallbackContext context,
			final GalnofenException ex, final SendStatusMessageCallback callback) {
		// The message and sentMessage are handed over side by side with the context and exception,
		// without any check here.
		callback.onSendStatusMessage(message, sentMessage, context, ex);
	}
}
