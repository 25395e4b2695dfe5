package galnofen.android.messaging;

import org.json.JSONObject;

/**
 * Represents an acknowledgment message. An {@link AlertAcknowledgment} is always acknowledging a particular
 * {@link AlertMessage}.
 * <p>
 * An example of sending an acknowledgment
 * 
 * <pre class=prettyprint>
 * alertMessage.sendAcknowledgment().execute(callback);
 * </pre>
 */
public class AlertAcknowledgment extends Acknowledgment<AlertMessage> {

	/**
	 * Construct an {@link AlertAcknowledgment} targeting a alert message.
	 * 
	 * @param body
	 *            JSON representation of the acknowledgment.
	 * @param message
	 *            The {@link AlertMessage} the acknowledgment is targeting.
	 * @throws Exception
	 */
	public AlertAcknowledgment(JSONObject body, AlertMessage message) throws Exception {
		// Pairs the acknowledgment with an alert message; all parsing of type and cargo happens in
		// the superclass.
		super(body, message);
	}
}
