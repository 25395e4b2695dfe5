/*
 * Creates and dispatches acknowledgments for virtual item bundle messages. createAcknowledgment
 * pairs the JSON form of the incoming data with the VirtualItemBundleMessage being acknowledged.
 * The receive and send hooks pass acknowledgments on to the callback types registered in the
 * constructor. VirtualItemBundleMessageHandler uses an instance of this class when it builds its
 * AcknowledgmentFactory, and that factory is the link between bundle messages and these
 * acknowledgments.
 */
package galnofen.android.messaging.impl.handlers;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.messaging.ReceiveVirtualItemBundleAcknowledgmentCallback;
import galnofen.android.messaging.SendVirtualItemBundleAcknowledgmentCallback;
import galnofen.android.messaging.VirtualItemBundleAcknowledgment;
import galnofen.android.messaging.VirtualItemBundleMessage;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;

public class VirtualItemBundleAcknowledgmentHandler
		extends
		BaseAcknowledgmentHandler<VirtualItemBundleAcknowledgment, VirtualItemBundleMessage, ReceiveVirtualItemBundleAcknowledgmentCallback, SendVirtualItemBundleAcknowledgmentCallback> {

	public VirtualItemBundleAcknowledgmentHandler(MessagingContext context,
			CallbackCenter callbackCenter) {
		super(context, callbackCenter,
				ReceiveVirtualItemBundleAcknowledgmentCallback.class,
				SendVirtualItemBundleAcknowledgmentCallback.class);
	}

	@Override
	public VirtualItemBundleAcknowledgment createAcknowledgment(
			final MessagingData data, final VirtualItemBundleMessage message)
			throws Exception {
		// data.toJson() is evaluated on each call, and any exception it throws leaves through the
		// declared throws clause. The message argument is passed along exactly as given.
		return new VirtualItemBundleAcknowledgment(data.toJson(), message);
	}

	@Override
	public String getType() {
		return "a:c";
	}

	@Override
	public void handleReceive(final VirtualItemBundleAcknowledgment acknowledgment,
			final ReceiveVirtualItemBundleAcknowledgmentCallback callback)
			throws Exception {
		// Forwards the received acknowledgment directly, with no null check before the callback
		// runs.
		callback.onReceiveVirtualItemBundleAcknowledgment(acknowledgment);
	}

	@Override
	public void handleSend(final VirtualItemBundleAcknowledgment acknowledgment,
			final VirtualItemBundleAcknowledgment sentAcknowledgment,
			final CallbackContext context, final GalnofenException ex,
			final SendVirtualItemBundleAcknowledgmentCallback callback) {
		// Forwards the original and the sent acknowledgment together with the context and
		// exception, with no checks here.
		callback.onSendVirtualItemBundleAcknowledgment(acknowledgment,
				sentAcknowledgment, context, ex);
	}

}
