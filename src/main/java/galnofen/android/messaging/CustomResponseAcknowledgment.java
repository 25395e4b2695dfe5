package galnofen.android.messaging;

import org.json.JSONObject;

/**
 * Acknowledgment for CustomResponseMessage.
 * 
 */
public class CustomResponseAcknowledgment extends Acknowledgment<CustomResponseMessage> {

	/**
	 * Construct an {@link CustomResponseAcknowledgment} object targeting a custom response message.
	 * 
	 * @param body
	 *            JSON representation of the acknowledgment.
	 * @param message
	 *            {@link CustomResponseMessage} the acknowledgment is targeting.
	 * @throws Exception
	 */
	public CustomResponseAcknowledgment(JSONObject body, CustomResponseMessage message) throws Exception {
		// Pairs the acknowledgment with a custom response message.
		super(body, message);
	}

}
