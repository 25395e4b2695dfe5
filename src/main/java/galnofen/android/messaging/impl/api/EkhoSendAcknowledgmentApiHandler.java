/*
 * Reports the result of sending an acknowledgment to the message manager. Both paths route the
 * acknowledgment JSON taken from the request's "acknowledgment" parameter. The error is null on
 * success; on failure it is the API error as a GalnofenException-typed exception.
 */
package galnofen.android.messaging.impl.api;

import galnofen.android.GalnofenException;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.messaging.impl.MessageManager;

import org.json.JSONObject;

public class EkhoSendAcknowledgmentApiHandler extends BaseApiHandler implements ApiHandler {

	/**
	 * Keys for request parameters; of the three, this class reads only ACKNOWLEDGMENT_KEY.
	 */
	public static final String ACKNOWLEDGMENT_KEY = "acknowledgment";
	public static final String MESSAGE_KEY = "message";
	public static final String OUTBOX_ID_KEY = "outboxMessageId";
	private final MessageManager manager;

	public EkhoSendAcknowledgmentApiHandler(final MessageManager manager) {

		this.manager = manager;
	}

	@Override
	public String getApiMethod() {

		return "ekhoSendAcknowledgment";
	}

	@Override
	public void handleFailure(final Api request, final ApiPayload response) {

		final JSONObject acknowledgment = response.getApiParams().getParamAsJson(ACKNOWLEDGMENT_KEY);
		// Routes the same acknowledgment object as the success path; only the error argument
		// differs.
		manager.routeAcknowledgmentSend(acknowledgment, response.getApiError().getException(GalnofenException.class));
	}

	@Override
	public void handleResponse(final Api request, final ApiPayload response) {

		final JSONObject acknowledgment = response.getApiParams().getParamAsJson(ACKNOWLEDGMENT_KEY);
		manager.routeAcknowledgmentSend(acknowledgment, null);
	}

}
