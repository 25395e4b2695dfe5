package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

import org.json.JSONObject;

/**
 * A custom request message.
 */
public class CustomRequestMessage extends Message<CustomRequestAcknowledgment> {

	private final AcknowledgmentFactory<CustomRequestMessage, CustomRequestAcknowledgment> acknowledgmentFactory;

	public CustomRequestMessage(JSONObject body, SourceAddress sourceAddress, TargetAddress targetAddress,
			AcknowledgmentFactory<CustomRequestMessage, CustomRequestAcknowledgment> acknowledgmentFactory)
					throws Exception {
		super(body, sourceAddress, targetAddress);
		this.acknowledgmentFactory = acknowledgmentFactory;
	}

	@Override
	protected CustomRequestAcknowledgment getAcknowledgmentFromDisk() {
		// The factory builds the acknowledgment for this request on every call.
		return this.acknowledgmentFactory.createAcknowledgment(this);
	}

	/**
	 * Get the body of the custom request message.
	 * 
	 * @return the body of the custom request message.
	 */
	@Override
	public JSONObject getBody() {
		return super.getBody();
	}

	/**
	 * Create a command for sending an acknowledgement to this custom request message.
	 * 
	 * @param formatName
	 *            The acknowledgment format by which this acknowledgment belongs to.
	 * @return A {@link SendCustomRequestAcknowledgmentCommand} for sending the custom request message acknowledgment.
	 */
	public SendCustomRequestAcknowledgmentCommand sendAcknowledgment(String formatName) {
		// Builds the acknowledgment command with the given format name; it is sent only on
		// execute.
		return new SendCustomRequestAcknowledgmentCommand(GalnofenInternal.getInstance(), this, formatName);
	}
}
