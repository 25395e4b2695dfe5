package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

import org.json.JSONObject;

/**
 * Represents a custom message.
 * <p>
 * A custom message is a one-way message that contains additional data fields in Galnofen system and allows your app and
 * other installations in the app be able to communicate using your own app contract.
 * </p>
 * <p>
 * An example on how to read the body of a custom message:
 * 
 * <pre class=prettyprint>
 * public void onCustomMessageReceived(CustomMessage message) {
 * 	JSONObject messageBody = message.getBody();
 * }
 * </pre>
 * 
 */
public class CustomMessage extends Message<CustomAcknowledgment> {

	private final AcknowledgmentFactory<CustomMessage, CustomAcknowledgment> acknowledgmentFactory;

	public CustomMessage(JSONObject body, SourceAddress sourceAddress, TargetAddress targetAddress,
			AcknowledgmentFactory<CustomMessage, CustomAcknowledgment> acknowledgmentFactory) throws Exception {
		super(body, sourceAddress, targetAddress);
		this.acknowledgmentFactory = acknowledgmentFactory;
	}

	@Override
	protected CustomAcknowledgment getAcknowledgmentFromDisk() {
		// The factory builds the acknowledgment for this message on every call.
		return this.acknowledgmentFactory.createAcknowledgment(this);
	}

	/**
	 * Get the body of the custom message.
	 * 
	 * @return the body of the custom message.
	 */
	@Override
	public JSONObject getBody() {
		// Re-exposes the base body as public, since a custom message carries its data in the body.
		return super.getBody();
	}

	/**
	 * Create a command for sending an acknowledgement to this custom message.
	 * 
	 * @param formatName
	 *            The acknowledgment format by which this acknowledgment belongs to.
	 * @return A {@link SendCustomAcknowledgmentCommand} for sending the custom message acknowledgment.
	 */
	public SendCustomAcknowledgmentCommand sendAcknowledgment(String formatName) {
		// The format name is passed to the command unchecked; nothing is sent until execute.
		return new SendCustomAcknowledgmentCommand(GalnofenInternal.getInstance(), this, formatName);
	}
}
