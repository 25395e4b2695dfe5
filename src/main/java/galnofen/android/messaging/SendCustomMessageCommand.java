/*
 * Command that sends a caller-supplied JSON payload as the message body under message type code
 * "u". Only the body getter is exposed, with no text or cargo accessors.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendMessageCommand;

import org.json.JSONObject;

public class SendCustomMessageCommand extends BaseSendMessageCommand<SendCustomMessageCommand, CustomMessage> {	
	protected SendCustomMessageCommand(GalnofenInternal internal, SendableAddress targetAddress, JSONObject payload) {
		super(internal, targetAddress);
		super.setBody(payload);
	}

	@Override
	public JSONObject getBody() {
		return super.getBody();
	}
	
	@Override
	protected String getMessageType() {
		return "u";
	}
}
