/*
 * Acknowledgment bound to a StatusMessage, adding nothing to the generic Acknowledgment base.
 */
package galnofen.android.messaging;

import org.json.JSONObject;

public class StatusAcknowledgment extends Acknowledgment<StatusMessage> {
	public StatusAcknowledgment(JSONObject json, StatusMessage message)
			throws Exception {
		super(json, message);
	}
}
