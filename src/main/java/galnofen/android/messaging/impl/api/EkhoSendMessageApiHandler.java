/*
 * Reports the result of sending a message to the message manager. It passes the message JSON from
 * the request's "message" parameter with a null error on success, or with the API error as a
 * MessageException-typed exception on failure.
 */
package galnofen.android.messaging.impl.api;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.messaging.MessageException;
import galnofen.android.messaging.impl.MessageManager;

import org.json.JSONObject;

public class EkhoSendMessageApiHandler extends BaseApiHandler implements ApiHandler {

	private final MessageManager manager;
	public static final String MESSAGE_KEY = "message";

	public EkhoSendMessageApiHandler(final MessageManager manager) {

		this.manager = manager;
	}

	@Override
	public String getApiMethod() {

		return "ekhoSendMessage";
	}

	@Override
	public void handleFailure(final Api request, final ApiPayload response) {

		final JSONObject message = response.getApiParams().getParamAsJson(MESSAGE_KEY);
		// The failure path uses MessageException, whereas the acknowledgment handler uses
		// GalnofenException.
		manager.routeMessageSend(message, response.getApiError().getException(MessageException.class));
	}

	@Override
	public void handleResponse(final Api request, final ApiPayload response) {

		final JSONObject message = response.getApiParams().getParamAsJson(MESSAGE_KEY);
		manager.routeMessageSend(message, null);
	}

}
