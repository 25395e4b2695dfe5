/*
 * Command that acknowledges a ChatMessage with the fixed type "read" under message type code
 * "a:i". Its overrides only delegate to the base class, publishing the cargo getter and a setter
 * that returns this concrete type.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendAcknowledgmentCommand;

import org.json.JSONObject;

public class SendChatAcknowledgmentCommand
	extends BaseSendAcknowledgmentCommand<SendChatAcknowledgmentCommand, ChatMessage, ChatAcknowledgment>
{
	protected SendChatAcknowledgmentCommand(GalnofenInternal internal, ChatMessage message) {
		super(internal, message, "read");
	}

	@Override
	public JSONObject getCargo() {
		return super.getCargo();
	}
	
	@Override
	protected String getMessageType() {
		return "a:i";
	}

	@Override
	public SendChatAcknowledgmentCommand setCargo(JSONObject data) {
		return super.setCargo(data);
	}
}
