package galnofen.android.messaging;

import galnofen.android.impl.CargoSupport;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.TextSupport;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

import org.json.JSONObject;

/**
 * Represents an alert message.
 * <p>
 * An alert message is one-way message between you and the Skynxnet services and cannot be replied to.
 * </p>
 * <p>
 * An example of sending an alert message:
 * 
 * <pre class="prettyprint">
 * AlertMessages.send(target, text).execute();
 * </pre>
 * 
 */
public class AlertMessage extends Message<AlertAcknowledgment> implements TextSupport, CargoSupport {

	private final AcknowledgmentFactory<AlertMessage, AlertAcknowledgment> acknowledgmentFactory;

	public AlertMessage(JSONObject body, SourceAddress sourceAddress, TargetAddress targetAddress,
			AcknowledgmentFactory<AlertMessage, AlertAcknowledgment> acknowledgmentFactory) throws Exception {
		super(body, sourceAddress, targetAddress);
		this.acknowledgmentFactory = acknowledgmentFactory;
	}

	@Override
	protected AlertAcknowledgment getAcknowledgmentFromDisk() {
		// The acknowledgment is not stored on this object; each call asks the factory to build one
		// for this message.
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
	 * @return The text of the alert message.
	 */
	@Override
	public String getText() {
		return super.getText();
	}

	@Override
	public String getText(String nullValue) {
		// Re-exposes the base text lookup as public to satisfy the text interface, returning
		// nullValue when no text is present.
		return super.getText(nullValue);
	}

	/**
	 * Create a command object for sending an acknowledgment to this alert message.
	 * 
	 * @return {@link SendAlertAcknowledgmentCommand} object configured for sending the acknowledgment.
	 */
	public SendAlertAcknowledgmentCommand sendAcknowledgment() {
		// Each call builds a new command bound to the shared instance; nothing is sent until
		// execute is called on it.
		return new SendAlertAcknowledgmentCommand(GalnofenInternal.getInstance(), this);
	}
}
