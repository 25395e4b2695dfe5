package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

import org.json.JSONObject;

/**
 * A custom response message.
 */
public class CustomResponseMessage extends Message<CustomResponseAcknowledgment> {

	private final AcknowledgmentFactory<CustomResponseMessage, CustomResponseAcknowledgment> acknowledgmentFactory;
	/**
	 * Holds the acknowledgment type of the request being answered, not the type of any
	 * acknowledgment to this response.
	 */
	private final String ackType;

	public CustomResponseMessage(JSONObject body, SourceAddress sourceAddress, TargetAddress targetAddress,
			AcknowledgmentFactory<CustomResponseMessage, CustomResponseAcknowledgment> acknowledgmentFactory)
					throws Exception {
		super(body, sourceAddress, targetAddress);
		this.acknowledgmentFactory = acknowledgmentFactory;
		// Reads the request's acknowledgment type from "orgackty", not "ackty", and defaults to
		// read when the key is missing.
		this.ackType = body.optString("orgackty", Acknowledgment.AcknowledgmentType.Read);
	}

	@Override
	protected CustomResponseAcknowledgment getAcknowledgmentFromDisk() {
		// The factory builds the acknowledgment for this response on every call.
		return this.acknowledgmentFactory.createAcknowledgment(this);
	}

	/**
	 * Get the body of the custom response message.
	 * 
	 * @return the body of the custom response message.
	 */
	@Override
	public JSONObject getBody() {
		return super.getBody();
	}

	/**
	 * Get the acknowledgment type of the original custom request message that this custom response message is
	 * fulfilling.
	 * 
	 * @return the original acknowledgment type of the original custom request message
	 */
	public String getRequestAcknowledgmentType() {
		return this.ackType;
	}

	/**
	 * Create a command for sending an acknowledgement to this custom response message.
	 * 
	 * @param formatName
	 *            The acknowledgment format by which this acknowledgment belongs to.
	 * @return A {@link SendCustomResponseAcknowledgmentCommand} for sending the custom response message acknowledgment.
	 */
	public SendCustomResponseAcknowledgmentCommand sendAcknowledgment(String formatName) {
		// Builds the acknowledgment command with the given format name; it is sent only on
		// execute.
		return new SendCustomResponseAcknowledgmentCommand(GalnofenInternal.getInstance(), this, formatName);
	}
}
