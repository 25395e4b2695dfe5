/*
 * Takes a read-messages response and routes each entry of its "messages" array to the message
 * manager one at a time. A failure response is ignored.
 */
package galnofen.android.messaging.impl.api;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.messaging.impl.MessageManager;

import org.json.JSONArray;
import org.json.JSONException;

public class ReadMessagesApiHandler extends BaseApiHandler implements ApiHandler{
	
	private MessageManager messageManager;
	@SuppressWarnings("unused")
	private static final String KEY_GALNOFEN_READ_MESSAGES_API_HANDLER_MESSAGES = "messages";

	public ReadMessagesApiHandler(final MessageManager messageManager) {
		this.messageManager = messageManager;
	}
	
	@Override
	public String getApiMethod() {
		return "readMessages";
	}

	@Override
	public void handleFailure(final Api request, final ApiPayload response) {
		return;
	}

	@Override
	public void handleResponse(final Api request, final ApiPayload response) {
		final JSONArray messages = response.getApiParams().getParamTraverse("messages").asJSONArray();
		
		//There could be no messages but still a successful response.
		if(null != messages) {
			// An entry that raises JSONException is logged at info level and skipped, and the loop
			// carries on. For example, if entry 1 of 3 is not an object, entries 0 and 2 still
			// reach the manager.
			for(int i=0; i<messages.length(); i++){
				try {
					messageManager.route(messages.getJSONObject(i));
				} catch (final JSONException e) {
					this.logger.i("Error submitting message to Message Manager", e);
				}
			}
		}else {
			this.logger.d("No messages, but api received");
		}
	}

}
