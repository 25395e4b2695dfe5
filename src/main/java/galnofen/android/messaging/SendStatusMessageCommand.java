/*
 * Command that sends status text to a sendable address under message type code "n". The
 * constructor sets the text through the base setter, and the overrides expose the text and cargo
 * accessors by delegating to BaseSendMessageCommand.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendMessageCommand;

import org.json.JSONObject;

public class SendStatusMessageCommand
	extends BaseSendMessageCommand<SendStatusMessageCommand, StatusMessage>
{	
	protected SendStatusMessageCommand (GalnofenInternal internal, SendableAddress address, String text) {
		super(internal, address);
		super.setText(text);
	}
	
	@Override
	public JSONObject getCargo() {
		return super.getCargo();
	}
	
	@Override
	protected String getMessageType() {
		return "n";
	}
	@Override
	public String getText() {
		return super.getText();
	}
	
	@Override
	public SendStatusMessageCommand setCargo(JSONObject cargo) {
		return super.setCargo(cargo);
	}
}
