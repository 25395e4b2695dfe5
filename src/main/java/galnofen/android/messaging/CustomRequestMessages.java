package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;

import org.json.JSONObject;

/**
 * Represents a custom request message.
 * <p>
 * A custom request message is similar to a {@link CustomMessage} except that a reply/acknowledgment is expected.
 * </p>
 * <p>
 * Entry class for custom request message related functions.
 * <p>
 * An example of sending a custom request message
 * 
 * <pre class=prettyprint>
 * CustomRequestMessages.send(address, body).execute(callback);
 * </pre>
 * 
 */
public class CustomRequestMessages {

	/**
	 * Create command for find custom request messages.
	 * 
	 * @return A {@link FindCustomRequestMessagesCommand} for finding custom request messages.
	 */
	public static FindCustomRequestMessagesCommand find() {
		// Returns a new find command for custom request messages.
		return new FindCustomRequestMessagesCommand(GalnofenInternal.getInstance());
	}

	/**
	 * Create a command for sending a custom request message.
	 * 
	 * @param targetAddress
	 *            {@link SendableAddress} the target of the custom request message.
	 * @param body
	 *            JSONObject body for holding the custom data sent to the target.
	 * @return a {@link SendCustomRequestMessageCommand} for sending the custom request message.
	 */
	public static SendCustomRequestMessageCommand send(SendableAddress targetAddress, JSONObject body) {
		// Only builds the command; a reply or acknowledgment is expected from the target.
		return new SendCustomRequestMessageCommand(GalnofenInternal.getInstance(), targetAddress, body);
	}
}
