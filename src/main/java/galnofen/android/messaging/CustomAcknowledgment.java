package galnofen.android.messaging;

import org.json.JSONObject;

/**
 * Represents an acknowledgment message. An {@link CustomAcknowledgment} is always acknowledging a particular
 * {@link CustomMessage}.
 * <p>
 * An example of sending an acknowledgment
 * 
 * <pre class=prettyprint>
 * customMessage.sendAcknowledgment(formatName).execute(callback);
 * </pre>
 * 
 * Checking what type of acknowledgment an acknowledgment is.
 * 
 * <pre class="prettyprint">
 * void onCustomAcknowledgmentReceived(CustomAcknowledgment acknowledgment) {
 * 	String type = acknowledgment.getAcknowledgmentType();
 * }
 * </pre>
 */
public class CustomAcknowledgment extends Acknowledgment<CustomMessage> {

	/**
	 * Construct an {@link CustomAcknowledgment} object targeting a custom message.
	 * 
	 * @param body
	 *            JSON representation of the acknowledgment.
	 * @param message
	 *            {@link CustomMessage} the acknowledgment is targeting.
	 * @throws Exception
	 */
	public CustomAcknowledgment(JSONObject body, CustomMessage message) throws Exception {
		// Pairs the acknowledgment with a custom message; the type defaults to read when the body
		// has no "ackty".
		super(body, message);
	}

}
