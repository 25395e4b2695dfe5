/*
 * Command that acknowledges a CustomResponseMessage with a caller-chosen type under message type
 * code "a:rpu". Its cargo setter delegates to the base class and returns this concrete type for
 * chaining.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendAcknowledgmentCommand;

import org.json.JSONObject;

public class SendCustomResponseAcknowledgmentCommand
	extends BaseSendAcknowledgmentCommand<SendCustomResponseAcknowledgmentCommand, CustomResponseMessage, CustomResponseAcknowledgment>
{
	protected SendCustomResponseAcknowledgmentCommand(GalnofenInternal internal, CustomResponseMessage message, String type) {
		super(internal, message, type);
	}

	@Override
	protected String getMessageType() {
		return "a:rpu";
	}

	@Override
	public SendCustomResponseAcknowledgmentCommand setCargo(JSONObject data) {
		return super.setCargo(data);
	}
}
