/*
 * Command that acknowledges a CustomRequestMessage with a caller-chosen type under message type
 * code "a:rqu". Its only extra member is a cargo setter that delegates to the base class for
 * chaining.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendAcknowledgmentCommand;

import org.json.JSONObject;

public class SendCustomRequestAcknowledgmentCommand
	extends BaseSendAcknowledgmentCommand<SendCustomRequestAcknowledgmentCommand, CustomRequestMessage, CustomRequestAcknowledgment>
{
	protected SendCustomRequestAcknowledgmentCommand(GalnofenInternal internal, CustomRequestMessage message, String type) {
		super(internal, message, type);
	}

	@Override
	protected String getMessageType() {
		return "a:rqu";
	}

	@Override
	public SendCustomRequestAcknowledgmentCommand setCargo(JSONObject data) {
		return super.setCargo(data);
	}
}
