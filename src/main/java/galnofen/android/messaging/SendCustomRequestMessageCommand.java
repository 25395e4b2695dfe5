package galnofen.android.messaging;

import java.util.ArrayList;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.messaging.impl.BaseSendMessageCommand;

import org.json.JSONObject;

public class SendCustomRequestMessageCommand
	extends BaseSendMessageCommand<SendCustomRequestMessageCommand, CustomRequestMessage>
{
	protected SendCustomRequestMessageCommand(GalnofenInternal internal, SendableAddress targetAddress, JSONObject payload) {
		super(internal, targetAddress);
		super.setBody(payload);
	}
	
	/**
	 * Adds one acknowledgment type to that list and returns this command so further setters can be
	 * chained.
	 */
	@Override
	public SendCustomRequestMessageCommand addAutoGenerateResponseMessageForAcknowledgmentType(
			String type) {
		return super.addAutoGenerateResponseMessageForAcknowledgmentType(type);
	}

	@Override
	public ArrayList<String> getAutoGenerateResponseMessageForAcknowledgmentTypes() {
		return super.getAutoGenerateResponseMessageForAcknowledgmentTypes();
	}

	@Override
	public JSONObject getBody() {
		return super.getBody();
	}

	@Override
	protected String getMessageType() {
		return "rqu";
	}

	/**
	 * Takes the types as varargs; how they combine with earlier additions is decided by the base
	 * class.
	 */
	@Override
	public SendCustomRequestMessageCommand setAutoGenerateResponseMessageForAcknowledgmentTypes(
			String... types) {
		return super.setAutoGenerateResponseMessageForAcknowledgmentTypes(types);
	}	
}
