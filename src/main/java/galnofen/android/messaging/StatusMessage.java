/*
 * Received status message exposing its interpolated text and cargo through the public TextSupport
 * and CargoSupport accessors. It is built without an acknowledgment, so the first
 * getAcknowledgment call asks the stored AcknowledgmentFactory for one. sendAcknowledgment starts
 * a new acknowledgment command bound to the shared GalnofenInternal instance.
 */
package galnofen.android.messaging;

import galnofen.android.impl.CargoSupport;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.TextSupport;
import galnofen.android.messaging.impl.assembler.AcknowledgmentFactory;

import org.json.JSONObject;

public class StatusMessage
	extends Message<StatusAcknowledgment>
	implements TextSupport, CargoSupport
{
	private final AcknowledgmentFactory<StatusMessage, StatusAcknowledgment> acknowledgmentFactory;
	
	public StatusMessage(JSONObject json, SourceAddress sourceAddress,
			TargetAddress targetAddress, AcknowledgmentFactory<StatusMessage, StatusAcknowledgment> acknowledgmentFactory) throws Exception {
		super(json, sourceAddress, targetAddress);
		
		this.acknowledgmentFactory = acknowledgmentFactory;
	}
	
	/**
	 * Called by Message.getAcknowledgment whenever its weak reference is empty, so the factory may
	 * be asked many times for the same message.
	 */
	@Override
	protected StatusAcknowledgment getAcknowledgmentFromDisk() {
		return this.acknowledgmentFactory.createAcknowledgment(this);
	}
	
	@Override
	public JSONObject getCargo() {
		return super.getCargo();
	}
	
	@Override
	public String getText() {
		return super.getText();
	}
	
	@Override
	public String getText(String defaultValue) {
		return super.getText(defaultValue);		
	}
	
	/**
	 * Returns a new command each time; the type given here is passed on unchanged as the
	 * acknowledgment type.
	 */
	public SendStatusAcknowledgmentCommand sendAcknowledgment (String type) {
		return new SendStatusAcknowledgmentCommand(GalnofenInternal.getInstance(), this, type);
	}	
}
