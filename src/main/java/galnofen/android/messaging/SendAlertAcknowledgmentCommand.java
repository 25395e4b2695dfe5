/*
 * Command that acknowledges an AlertMessage, always with acknowledgment type "read", and tags
 * itself with the message type code "a:t". Its overrides only delegate to
 * BaseSendAcknowledgmentCommand, making the cargo accessors public and returning this concrete
 * type so calls can be chained.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendAcknowledgmentCommand;

import org.json.JSONObject;

public class SendAlertAcknowledgmentCommand
	extends BaseSendAcknowledgmentCommand<SendAlertAcknowledgmentCommand, AlertMessage, AlertAcknowledgment>
{
	protected SendAlertAcknowledgmentCommand (GalnofenInternal internal, AlertMessage message) {
		super(internal, message, "read");
	}

	@Override
	public JSONObject getCargo() {
		return super.getCargo();
	}

	@Override
	protected String getMessageType() {
		return "a:t";
	}

	@Override
	public SendAlertAcknowledgmentCommand setCargo(JSONObject cargo) {
		return super.setCargo(cargo);
	}
}
