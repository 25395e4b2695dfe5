/*
 * Builds and dispatches custom response messages. The constructor wires the base message handler
 * with the receive and send callback classes. It also supplies an AcknowledgmentFactory built from
 * the given CustomResponseAcknowledgmentHandler and the context's messaging store. createMessage
 * wraps the JSON form of the incoming data with the two addresses and that one shared factory, so
 * every message it creates reaches acknowledgments through the same handler and store. Each handle
 * method forwards its arguments unchanged to the matching callback method, and getType supplies
 * the tag that identifies this handler.
 */
package galnofen.android.messaging.impl.handlers;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.CustomResponseAcknowledgment;
import galnofen.android.messaging.CustomResponseMessage;
import galnofen.android.messaging.FindCustomResponseMessagesCallback;
import galnofen.android.messaging.ReceiveCustomResponseMessageCallback;
import galnofen.android.messaging.SendCustomResponseMessageCallback;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

public class CustomResponseMessageHandler
		extends
		BaseMessageHandler<CustomResponseMessage, CustomResponseAcknowledgment, ReceiveCustomResponseMessageCallback, SendCustomResponseMessageCallback, FindCustomResponseMessagesCallback> {
	private static final Logger LOGGER = Logger
			.getLogger(CustomResponseMessageHandler.class);

	public CustomResponseMessageHandler(MessagingContext context,
			CallbackCenter callbackCenter,
			CustomResponseAcknowledgmentHandler acknowledgmentHandler) {
		// The factory is created once per handler instance and then reused by every message from
		// createMessage. context.getMessagingStore() is called here, so a null context fails
		// during construction.
		super(context, callbackCenter, ReceiveCustomResponseMessageCallback.class,
				SendCustomResponseMessageCallback.class,
				new AcknowledgmentFactory<CustomResponseMessage, CustomResponseAcknowledgment>(
						acknowledgmentHandler, context.getMessagingStore()));
	}

	@Override
	public CustomResponseMessage createMessage(final MessagingData data,
			final SourceAddress sourceAddress, final TargetAddress targetAddress)
			throws Exception {
		return new CustomResponseMessage(data.toJson(), sourceAddress, targetAddress,
				acknowledgmentFactory);
	}

	@Override
	public String getType() {
		// A constant, so every call returns the same tag whatever the handler's state.
		return "rpu";
	}

	@Override
	public void handleQuery(final ArrayList<CustomResponseMessage> result,
			final CallbackContext context, final GalnofenException ex,
			final FindCustomResponseMessagesCallback callback) throws Exception {
		// The result list, context and exception are passed straight through, with no filtering or
		// null check, so an empty list or a non-null exception reaches the callback as is.
		callback.onFindCustomResponseMessages(result, context, ex);
	}

	@Override
	public void handleReceive(final CustomResponseMessage message,
			final ReceiveCustomResponseMessageCallback callback) throws Exception {
		callback.onReceiveCustomResponseMessage(message);
	}

	@Override
	public void handleSend(final CustomResponseMessage message,
			final CustomResponseMessage sentMessage, final CallbackContext context,
			final GalnofenException ex, final SendCustomResponseMessageCallback callback) {
		callback.onSendCustomResponseMessage(message, sentMessage, context, ex);
	}
}
