package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;

/**
 * A chat message is a full-duplex message traversing betweening you and the Skynxnet services.
 * <p>
 * Entry class for chat message related functions.
 * <p>
 * An example of sending an chat message
 * 
 * <pre class=prettyprint>
 * ChatMessages.send(targetAddress, text).execute();
 * </pre>
 * 
 * <p>
 * An example of receiving a chat message:
 * 
 * <pre class=prettyprint>
 * void onChatMessageReceived(ChatMessage message) {
 * 	String text = message.getText();
 * }
 * </pre>
 * 
 */
public class ChatMessages {

	/**
	 * Create a command for find chat messages.
	 * 
	 * @return a {@link FindChatMessagesCommand} for finding chat messages.
	 */
	public static FindChatMessagesCommand find() {
		// Returns a new find command bound to the shared instance; the search runs on execute.
		return new FindChatMessagesCommand(GalnofenInternal.getInstance());
	}

	/**
	 * Create a command for sending a chat message.
	 * <p>
	 * An example of sending a chat message to a particular installation with ID ABCD:
	 * 
	 * <pre>
	 * ChatMessages.send(Targets.installation(&quot;ABCD&quot;), &quot;Hello World!&quot;).execute();
	 * </pre>
	 * 
	 * <p>
	 * An example of sending a chat message to a particular user with ID 1234:
	 * 
	 * <pre>
	 * ChatMessages.send(Targets.user(&quot;1234&quot;), &quot;Hello World!&quot;).execute();
	 * </pre>
	 * 
	 * @param targetAddress
	 *            {@link SendableAddress} The destination of the chat message.
	 * @param text
	 *            String The chat message to be sent.
	 * @return a {@link SendChatMessageCommand} for sending a chat message.
	 */
	public static SendChatMessageCommand send(SendableAddress targetAddress, String text) {
		// Only builds the command; the target and text are passed through unchecked.
		return new SendChatMessageCommand(GalnofenInternal.getInstance(), targetAddress, text);
	}
}
