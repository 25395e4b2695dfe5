/*
 * Command that acknowledges a CustomMessage with a caller-chosen acknowledgment type under message
 * type code "a:u". Only the cargo setter is exposed, and it delegates to the base class and
 * returns this concrete type.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendAcknowledgmentCommand;

import org.json.JSONObject;

public class SendCustomAcknowledgmentCommand
	extends BaseSendAcknowledgmentCommand<SendCustomAcknowledgmentCommand, CustomMessage, CustomAcknowledgment>
{
	protected SendCustomAcknowledgmentCommand(GalnofenInternal internal, CustomMessage message, String type) {
		super(internal, message, type);
	}

	@Override
	protected String getMessageType() {
		return "a:u";
	}

	@Override
	public SendCustomAcknowledgmentCommand setCargo(JSONObject data) {
		return super.setCargo(data);
	}
}
