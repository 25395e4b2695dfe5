package galnofen.android.messaging;

import galnofen.android.impl.CargoSupport;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.TextSupport;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

import org.json.JSONObject;

/**
 * Represents an chat message.
 * <p>
 * A chat message is a full-duplex message traversing betweening you and the Skynxnet services.
 * </p>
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
 * public void onChatMessageReceived(ChatMessage message) {
 * 	String text = message.getText();
 * }
 * </pre>
 * 
 */
public class ChatMessage extends Message<ChatAcknowledgment> implements TextSupport, CargoSupport {

	private final AcknowledgmentFactory<ChatMessage, ChatAcknowledgment> acknowledgmentFactory;

	public ChatMessage(JSONObject body, SourceAddress sourceAddress, TargetAddress targetAddress,
			AcknowledgmentFactory<ChatMessage, ChatAcknowledgment> acknowledgmentFactory) throws Exception {
		super(body, sourceAddress, targetAddress);
		this.acknowledgmentFactory = acknowledgmentFactory;
	}

	@Override
	protected ChatAcknowledgment getAcknowledgmentFromDisk() {
		// Builds the acknowledgment through the factory on each call instead of keeping it on this
		// object.
		return this.acknowledgmentFactory.createAcknowledgment(this);
	}

	/**
	 * Get the cargo of the object.
	 * 
	 * @return The cargo of the message
	 */
	@Override
	public JSONObject getCargo() {
		return super.getCargo();
	}

	/**
	 * Get the text of the message.
	 * 
	 * @return The text of the chat message if exists or <code>null</code> if no such text is found
	 */
	@Override
	public String getText() {
		// Returns null when the message has no text, unlike the alert message, which calls the
		// plain base getter.
		return super.getTextInternal(null);
	}

	/**
	 * Get the text of the message.
	 * 
	 * @param nullValue
	 *            the value to be returned if text cannot be found.
	 * @return The text of the chat message if exists, otherwise <code>nullValue</code> is returned.
	 */
	@Override
	public String getText(String nullValue) {
		// Returns nullValue rather than null when the message has no text.
		return super.getTextInternal(nullValue);
	}

	/**
	 * Create a command object for sending an acknowledgment to this chat message.
	 * 
	 * @return {@link SendChatAcknowledgmentCommand} object configured for sending the acknowledgment.
	 */
	public SendChatAcknowledgmentCommand sendAcknowledgment() {
		// Each call builds a new acknowledgment command; nothing is sent until execute.
		return new SendChatAcknowledgmentCommand(GalnofenInternal.getInstance(), this);
	}
}
