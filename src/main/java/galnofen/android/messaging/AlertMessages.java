package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;

/**
 * An alert message is one-way message between you and the Skynxnet services and cannot be replied to.
 * <p>
 * Entry class for alert message related functions.
 * <p>
 * An example of sending an alert message:
 * 
 * <pre class="prettyprint">
 * AlertMessages.send(target, text).execute();
 * </pre>
 * 
 */
public class AlertMessages {

	/**
	 * Create a command for finding alert messages. Alert message search a period of time thus it need further
	 * configuration before {@code execute()} be called.
	 * 
	 * @return a {@link FindAlertMessagesCommand} for finding messages.
	 */
	public static FindAlertMessagesCommand find() {
		// The command is returned unconfigured; the search period must be set before execute is
		// called.
		return new FindAlertMessagesCommand(GalnofenInternal.getInstance());
	}

	/**
	 * Create a command for sending a text alert message.
	 * <p>
	 * An example of sending an alert message to all members of the app.
	 * 
	 * <pre>
	 * AlertMessages.send(Targets.app(), &quot;Hello World!&quot;).execute();
	 * </pre>
	 * 
	 * <p>
	 * An example of sending an alert message to a particular installation with ID ABCD:
	 * 
	 * <pre>
	 * AlertMessages.send(Targets.installation(&quot;ABCD&quot;), &quot;Hello World!&quot;).execute();
	 * </pre>
	 * 
	 * <p>
	 * An example of sending an alert message to a particular user with ID 1234:
	 * 
	 * <pre>
	 * AlertMessages.send(Targets.user(&quot;1234&quot;), &quot;Hello World!&quot;).execute();
	 * </pre>
	 * 
	 * <p>
	 * An example of sending an alert message to a particular channel with ID mychannel:
	 * 
	 * <pre>
	 * AlertMessages.send(Targets.channel(&quot;mychannel&quot;), &quot;Hello World!&quot;).execute();
	 * </pre>
	 * 
	 * @param targetAddress
	 *            {@link SendableAddress} The destination of the alert message.
	 * @param text
	 *            String The alert message to be sent.
	 * @return a {@link SendAlertMessageCommand} for sending a text alert message.
	 */
	public static SendAlertMessageCommand send(SendableAddress targetAddress, String text) {
		// Only builds the command; the text and target are not checked here and nothing is sent
		// until execute.
		return new SendAlertMessageCommand(GalnofenInternal.getInstance(), targetAddress, text);
	}
}
