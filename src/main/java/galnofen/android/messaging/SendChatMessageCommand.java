/*
 * Command that sends chat text to a sendable address under message type code "i". The constructor
 * stores the text through the base setter, and the public overrides pass cargo and text access
 * straight to BaseSendMessageCommand.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendMessageCommand;

import org.json.JSONObject;

public class SendChatMessageCommand extends BaseSendMessageCommand<SendChatMessageCommand, ChatMessage>	
{
	protected SendChatMessageCommand (GalnofenInternal internal, SendableAddress targetAddress, String text) {
		super(internal, targetAddress);
		super.setText(text);		
	}
	
	@Override
	public JSONObject getCargo() {
		return super.getCargo();
	}
	
	@Override
	protected String getMessageType() {
		return "i";
	}
	
	@Override
	public String getText() {
		return super.getText();
	}
	
	@Override
	public SendChatMessageCommand setCargo(JSONObject cargo) {
		return super.setCargo(cargo);
	}
}
