package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;

import org.json.JSONObject;

/**
 * Represents a custom response messages.
 * <p>
 * A custom response message is similar to a {@link CustomMessage} except that it is a response sent for fulfilling a
 * {@link CustomRequestMessage}.
 * </p>
 * <p>
 * Entry class for custom response message related functions.
 * <p>
 * An example of sending a custom response message:
 * 
 * <pre class=prettyprint>
 * CustomResponseMessages.send(target, body).execute();
 * </pre>
 * 
 * <p>
 * An example of reading a custom response message:
 * 
 * <pre class=prettyprint>
 * public void onCustomResponseMessageReceived(CustomResponseMessage message) {
 * 	JSONObject body = message.getBody();
 * }
 * </pre>
 * 
 */
public class CustomResponseMessages {

	/**
	 * Create a command for finding custom response messages.
	 * 
	 * @return A {@link FindCustomResponseMessagesCommand} for finding custom response messages.
	 */
	public static FindCustomResponseMessagesCommand find() {
		// Returns a new find command for custom response messages.
		return new FindCustomResponseMessagesCommand(GalnofenInternal.getInstance());
	}

	/**
	 * Create a command for sending a custom response message.
	 * 
	 * @param targetAddress
	 *            {@link SendableAddress} the target of the custom response message
	 * @param body
	 *            JSONObject body for holding the custom data sent to the target.
	 * @return {@link SendCustomResponseMessageCommand} for sending the custom response message.
	 */
	public static SendCustomResponseMessageCommand send(SendableAddress targetAddress, JSONObject body) {
		// Only builds the command; the body is passed to it as given.
		return new SendCustomResponseMessageCommand(GalnofenInternal.getInstance(), targetAddress, body);
	}
}
