package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;

import org.json.JSONObject;

/**
 * Represents a custom message.
 * <p>
 * A custom message is a one-way message that contains additional data fields in Galnofen system and allows
 * your app and other installations in the app be able to communicate using your own app contract.
 * </p>
 * <p>
 * Entry class for custom message related functions.
 * <p>
 * An example of sending a custom message:
 * 
 * <pre class=prettyprint>
 * CustomMessages.send(target, body).execute();
 * </pre>
 * 
 */
public class CustomMessages {

	/**
	 * Create command for find custom messages. Custom message search a period of time thus it need further
	 * configuration before {@code execute()} be called.
	 * 
	 * @return A {@link FindCustomMessagesCommand} for finding custom messages.
	 */
	public static FindCustomMessagesCommand find() {
		// The command needs a search period set before execute is called.
		return new FindCustomMessagesCommand(GalnofenInternal.getInstance());
	}

	/**
	 * Create a command for sending a custom message.
	 * 
	 * @param targetAddress
	 *            {@link SendableAddress} the target of the custom message
	 * @param body
	 *            JSONObject containing the custom data.
	 * @return A {@link SendCustomMessageCommand} for sending the custom message.
	 */
	public static SendCustomMessageCommand send(SendableAddress targetAddress, JSONObject body) {
		// The body is handed to the command as given; this method neither checks nor copies it.
		return new SendCustomMessageCommand(GalnofenInternal.getInstance(), targetAddress, body);
	}
}
