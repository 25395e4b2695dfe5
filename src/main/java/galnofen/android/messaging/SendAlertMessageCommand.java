/*
 * Command that sends an alert with the given text to a sendable address, using message type code
 * "t". The text goes through the base setter in the constructor, and the overrides delegate to
 * BaseSendMessageCommand while exposing the text and cargo accessors.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendMessageCommand;

import org.json.JSONObject;

public class SendAlertMessageCommand
	extends BaseSendMessageCommand<SendAlertMessageCommand, AlertMessage>
{
	protected SendAlertMessageCommand (GalnofenInternal internal, SendableAddress targetAddress, String text) {
		super(internal, targetAddress);
		// The text is stored before the caller receives the command, so getText returns it even if
		// no other setter is called.
		super.setText(text);
	}

	@Override
	public JSONObject getCargo() {
		return super.getCargo();
	}

	@Override
	protected String getMessageType() {
		return "t";
	}

	@Override
	public String getText() {
		return super.getText();
	}

	@Override
	public SendAlertMessageCommand setCargo(JSONObject cargo) {
		return super.setCargo(cargo);
	}
}
