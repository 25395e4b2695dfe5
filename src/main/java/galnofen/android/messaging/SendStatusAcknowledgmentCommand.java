/*
 * Command that acknowledges a StatusMessage with a caller-chosen acknowledgment type under message
 * type code "a:n". Its cargo getter and setter overrides delegate to the base class, and the
 * setter returns this concrete type for chaining.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendAcknowledgmentCommand;

import org.json.JSONObject;

public class SendStatusAcknowledgmentCommand
	extends BaseSendAcknowledgmentCommand<SendStatusAcknowledgmentCommand, StatusMessage, StatusAcknowledgment>
{
	protected SendStatusAcknowledgmentCommand(GalnofenInternal internal, StatusMessage message, String type) {
		super(internal, message, type);
	}

	@Override
	public JSONObject getCargo() {
		return super.getCargo();
	}

	@Override
	protected String getMessageType() {
		return "a:n";
	}

	@Override
	public SendStatusAcknowledgmentCommand setCargo(JSONObject data) {
		return super.setCargo(data);
	}	
}
