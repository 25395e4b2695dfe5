/*
 * Command that sends a virtual item bundle to a sendable address under message type code "c". It
 * keeps the bundle, and its build override writes the bundle's items into the message body as a
 * "products" array. Its text and cargo accessors delegate to BaseSendMessageCommand.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendMessageCommand;
import galnofen.android.virtualitem.VirtualItemAndQuantity;
import galnofen.android.virtualitem.VirtualItemBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendVirtualItemBundleMessageCommand
	extends BaseSendMessageCommand<SendVirtualItemBundleMessageCommand, VirtualItemBundleMessage>
{
	private final VirtualItemBundle virtualItemBundle;

	protected SendVirtualItemBundleMessageCommand (GalnofenInternal internal, SendableAddress targetAddress, VirtualItemBundle virtualItemBundle) {
		super(internal, targetAddress);
		this.virtualItemBundle = virtualItemBundle;		
	}
	
	@Override
	protected void build () {
		try {
			JSONObject json = getBody();
			JSONArray items = new JSONArray();
			// The array is attached to the body before it is filled; because the body holds this
			// same JSONArray, the items added in the loop appear there.
			json.put("products", items);
			
			for (VirtualItemAndQuantity virtualItemAndQuantity : virtualItemBundle.getVirtualItemAndQuantities()) {
				JSONObject item = new JSONObject(); 
				item.put("productId", virtualItemAndQuantity.getVirtualItem().getVirtualItemId());
				item.put("qty", virtualItemAndQuantity.getQuantity());
				
				items.put(item);
			}
		} catch (Exception e) {			
			LOGGER.e(e);
		}
	}
	
	@Override
	public JSONObject getCargo() {
		return super.getCargo();		
	}

	@Override
	protected String getMessageType() {
		return "c";
	}

	@Override
	public String getText() {
		return super.getText();
	}
	
	public VirtualItemBundle getVirtualItemBundle () {
		return this.virtualItemBundle;
	}
	
	@Override
	public SendVirtualItemBundleMessageCommand setCargo(JSONObject data) {
		return super.setCargo(data);
	}
	
	@Override
	public SendVirtualItemBundleMessageCommand setText(String text) {
		return super.setText(text);
	}
}
