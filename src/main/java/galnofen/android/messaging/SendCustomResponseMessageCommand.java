/*
 * Command that sends a JSON payload as the body of a response message under message type code
 * "rpu". The payload is set in the constructor, and only the body getter is exposed.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendMessageCommand;

import org.json.JSONObject;

public class SendCustomResponseMessageCommand
	extends BaseSendMessageCommand<SendCustomResponseMessageCommand, CustomResponseMessage>
{	
	protected SendCustomResponseMessageCommand(GalnofenInternal internal, SendableAddress targetAddress, JSONObject payload) {
		super(internal, targetAddress);
		super.setBody(payload);
	}

	@Override
	public JSONObject getBody() {
		return super.getBody();
	}

	@Override
	protected String getMessageType() {
		return "rpu";
	}
}
