package galnofen.android.messaging;

import org.json.JSONObject;

/**
 * Represents an acknowledgment message. An {@link ChatAcknowledgment} is always acknowledging a particular
 * {@link ChatMessage}.
 * <p>
 * An example of sending an acknowledgment
 * 
 * <pre class=prettyprint>
 * chatMessage.sendAcknowledgment().execute(callback);
 * </pre>
 */
public class ChatAcknowledgment extends Acknowledgment<ChatMessage> {

	/**
	 * Construct an {@link ChatAcknowledgment} object targeting a chat message.
	 * 
	 * @param body
	 *            JSON representation of the acknowledgment.
	 * @param message
	 *            {@link ChatMessage} the acknowledgment is targeting.
	 * @throws Exception
	 */
	public ChatAcknowledgment(JSONObject body, ChatMessage message) throws Exception {
		// Pairs the acknowledgment with a chat message; type and cargo are parsed in the
		// superclass.
		super(body, message);
	}
}
