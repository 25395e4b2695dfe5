package galnofen.android.messaging;

import org.json.JSONObject;

/**
 * Acknowledgment for CustomRequestMessage
 * 
 */
public class CustomRequestAcknowledgment extends Acknowledgment<CustomRequestMessage> {

	/**
	 * Construct an {@link CustomRequestAcknowledgment} object targeting a custom request message.
	 * 
	 * @param body
	 *            JSON representation of the acknowledgment.
	 * @param message
	 *            {@link CustomRequestMessage} the acknowledgment is targeting.
	 * @throws Exception
	 */
	public CustomRequestAcknowledgment(JSONObject body, CustomRequestMessage message) throws Exception {
		// Pairs the acknowledgment with a custom request message; parsing is done in the
		// superclass.
		super(body, message);
	}

}
