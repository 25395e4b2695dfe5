/*
 * Settles subscribe-channel requests by finding the caller's SubscribeChannelCallback in the
 * callback center. The lookup key is built from the request cargo and the center's storage name.
 * Nothing in the response body is read: success calls the callback with a null error. Failure
 * calls it with an exception built from the server error, or with a generic one when no ApiError
 * is present. If no callback is found, or building the key throws, the outcome is only logged.
 */
package galnofen.android.messaging.impl.api;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiError;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.storage.Key;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.SubscribeChannelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class EkhoSubscribeChannelApiHandler extends BaseApiHandler implements ApiHandler {

	public static final String METHOD = "ekhoSubscribeChannel";
	private static final Logger LOGGER = new Logger(EkhoSubscribeChannelApiHandler.class);
	
	private final CallbackCenter callbackCenter;

	public EkhoSubscribeChannelApiHandler(final CallbackCenter callbackCenter) {

		this.callbackCenter = callbackCenter;
	}

	@Override
	public String getApiMethod() {

		return METHOD;
	}

	@Override
	public void handleFailure(final Api request, final ApiPayload response) {

		final CallbackContext callbackContext = response.getApiParams().getCallbackContext();
		final JSONObject cargo = response.getApiParams().getCargo();

		SubscribeChannelCallback callback = null;
		try {

			final Key key = new Key(cargo, this.callbackCenter.getStorageName());
			callback = this.callbackCenter.getCallback(SubscribeChannelCallback.class, key);

		} catch (final JSONException e) {
			LOGGER.e("Callback not found for SubscribeChannelCommand.");
		}

		// Returns early, so a missing callback means the failure is logged and nothing else
		// happens.
		if (callback == null) {
			LOGGER.e("Callback not found for SubscribeChannelCommand.");
			return;
		}
		
		// A failure without an ApiError still passes a generic exception, so the callback never
		// gets a null error on this path.
		final ApiError apiError = response.getApiError();
		if(apiError != null) {
			callback.onSubscribeChannel(callbackContext, ExceptionManager.newException(apiError.getType(), apiError.getSubtype(), GalnofenException.class));
		}else {
			callback.onSubscribeChannel(callbackContext, ExceptionManager.newException(GalnofenException.class));
		}

	}

	@Override
	public void handleResponse(final Api request, final ApiPayload response) {

		final CallbackContext callbackContext = response.getApiParams().getCallbackContext();
		final JSONObject cargo = response.getApiParams().getCargo();

		SubscribeChannelCallback callback = null;
		try {

			final Key key = new Key(cargo, this.callbackCenter.getStorageName());
			// A JSONException here leaves the callback null; this path checks for null
			// before the call.
			callback = this.callbackCenter.getCallback(SubscribeChannelCallback.class, key);

		} catch (final JSONException e) {
			LOGGER.e("Callback not found for SubscribeChannelCommand.");
		}

		if (callback == null) {
			LOGGER.e("Callback not found for SubscribeChannelCommand.");
			return;
		}

		// If the success call throws, the callback runs a second time with the wrapped exception,
		// so one callback can observe both a success and a failure.
		try {
			callback.onSubscribeChannel(callbackContext, null);

		} catch (final Exception e) {
			callback.onSubscribeChannel(callbackContext, ExceptionManager.newException(GalnofenException.class, e));
		}
	}

}
