/*
 * Turns incoming data into virtual item bundle messages and dispatches their events. createMessage
 * reads the body.products array and looks up each productId in the VirtualItemModule given to the
 * constructor. The items it finds are collected, with their quantities, into a VirtualItemBundle
 * attached to the message. Each message also carries an AcknowledgmentFactory built from the
 * VirtualItemBundleAcknowledgmentHandler and the context's messaging store. The query, receive and
 * send hooks forward their arguments unchanged to the callbacks.
 */
package galnofen.android.messaging.impl.handlers;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.modules.VirtualItemModule;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.FindVirtualItemBundleMessagesCallback;
import galnofen.android.messaging.ReceiveVirtualItemBundleMessageCallback;
import galnofen.android.messaging.SendVirtualItemBundleMessageCallback;
import galnofen.android.messaging.SourceAddress;
import galnofen.android.messaging.TargetAddress;
import galnofen.android.messaging.VirtualItemBundleAcknowledgment;
import galnofen.android.messaging.VirtualItemBundleMessage;
import galnofen.android.messaging.impl.MessagingContext;
import galnofen.android.messaging.impl.MessagingData;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;
import galnofen.android.virtualitem.VirtualItem;
import galnofen.android.virtualitem.VirtualItemAndQuantity;
import galnofen.android.virtualitem.VirtualItemBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirtualItemBundleMessageHandler
		extends
		BaseMessageHandler<VirtualItemBundleMessage, VirtualItemBundleAcknowledgment, ReceiveVirtualItemBundleMessageCallback, SendVirtualItemBundleMessageCallback, FindVirtualItemBundleMessagesCallback> {
	private static final Logger LOGGER = Logger
			.getLogger(VirtualItemBundleMessageHandler.class);
	/**
	 * May be null, because createMessage checks it before use, so this handler can be built
	 * without the module.
	 */
	private final VirtualItemModule virtualItemModule;

	public VirtualItemBundleMessageHandler(CallbackCenter callbackCenter,
			VirtualItemModule virtualItemModule, MessagingContext context,
			VirtualItemBundleAcknowledgmentHandler acknowledgmentHandler) {
		super(
				context,
				callbackCenter,
				ReceiveVirtualItemBundleMessageCallback.class,
				SendVirtualItemBundleMessageCallback.class,
				new AcknowledgmentFactory<VirtualItemBundleMessage, VirtualItemBundleAcknowledgment>(
						acknowledgmentHandler, context.getMessagingStore()));
		this.virtualItemModule = virtualItemModule;
	}

	@Override
	public VirtualItemBundleMessage createMessage(final MessagingData data,
			final SourceAddress sourceAddress, final TargetAddress targetAddress)
			throws Exception {
		// Without the module no product can be resolved, so the error is logged and null is
		// returned in place of a message. Callers of createMessage must allow for a null result.
		if (virtualItemModule == null) {
			LOGGER.e("Cannot handle VirtualItemBundleMessage, Product module not available.");
			return null;
		}
		final ArrayList<VirtualItemAndQuantity> virtualItemAndQuantities = new ArrayList<VirtualItemAndQuantity>();
		// When this yields null, the loop condition stops at once and the message is still built,
		// but with an empty bundle.
		final JSONArray products = JsonHelper.traverse(data.toJson(), "body",
				"products").asJSONArray();

		for (int i = 0; products != null && i < products.length(); i++) {
			// optJSONObject returns null for entries that are not JSON objects, so those entries
			// are skipped without a log line.
			final JSONObject virtualItemJson = products.optJSONObject(i);
			if (virtualItemJson != null) {
				final String productId = virtualItemJson.optString("productId");
				final VirtualItem product = virtualItemModule
						.getProduct(productId);
				// An unknown product is logged and dropped rather than failing the whole message,
				// so the bundle can hold fewer entries than the array.
				if (product == null) {
					LOGGER.w("virtualItem with id=" + productId
							+ " not found in ProductModule");
					continue;
				}
				// optInt yields 0 when qty is missing or not numeric, so such an item is kept with
				// quantity 0. Repeated productIds become separate entries. Example: the array
				// [{productId:a,qty:2},{productId:b},7], with a and b both found, gives (a,2) and
				// (b,0), and the 7 is skipped.
				final int qty = virtualItemJson.optInt("qty");
				virtualItemAndQuantities
						.add(new VirtualItemAndQuantity(product, qty));
			}
		}
		// data.toJson() is called again here for the message itself, and the bundle receives the
		// list built by the loop.
		return new VirtualItemBundleMessage(data.toJson(), sourceAddress,
				targetAddress, acknowledgmentFactory, new VirtualItemBundle(
						virtualItemAndQuantities));
	}

	@Override
	public String getType() {
		return "c";
	}

	@Override
	public void handleQuery(final ArrayList<VirtualItemBundleMessage> result,
			final CallbackContext context, final GalnofenException ex,
			final FindVirtualItemBundleMessagesCallback callback) throws Exception {
		callback.onFindVirtualItemBundleMessages(result, context, ex);
	}

	@Override
	public void handleReceive(final VirtualItemBundleMessage message,
			final ReceiveVirtualItemBundleMessageCallback callback)
			throws Exception {
		callback.onReceiveVirtualItemBundleMessage(message);
	}

	@Override
	public void handleSend(final VirtualItemBundleMessage message,
			final VirtualItemBundleMessage sentMessage,
			final CallbackContext context, final GalnofenException ex,
			final SendVirtualItemBundleMessageCallback callback) {
		callback.onSendVirtualItemBundleMessage(message, sentMessage,
				context, ex);
	}
}
