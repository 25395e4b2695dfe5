/*
 * Settles unsubscribe-channel requests through the UnsubscribeChannelCallback stored in the
 * callback center. The lookup key is built from the request cargo and the center's storage name.
 * No response data is read: success passes a null error. Failure passes an exception from the
 * server error's type and subtype, or a generic one when no ApiError is present. If the key cannot
 * be built or no callback is stored, the method logs and returns.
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
import galnofen.android.messaging.UnsubscribeChannelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class EkhoUnsubscribeChannelApiHandler extends BaseApiHandler implements ApiHandler {

	public static final String METHOD = "ekhoUnsubscribeChannel";
	private static final Logger LOGGER = new Logger(EkhoSubscribeChannelApiHandler.class);
	
	private final CallbackCenter callbackCenter;

	public EkhoUnsubscribeChannelApiHandler(final CallbackCenter callbackCenter) {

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

		UnsubscribeChannelCallback callback = null;
		try {

			// A JSONException from building the key or from the lookup leaves callback null, and
			// the null check below then ends the method.
			final Key key = new Key(cargo, this.callbackCenter.getStorageName());
			callback = this.callbackCenter.getCallback(UnsubscribeChannelCallback.class, key);

		} catch (final JSONException e) {
			LOGGER.e("Callback not found for SubscribeChannelCommand.");
		}

		// Returns before any error is built, so without a callback the failure is only logged.
		if (callback == null) {
			LOGGER.e("Callback not found for SubscribeChannelCommand.");
			return;
		}

		// Type and subtype select the specific exception when the server sent an error; otherwise
		// a generic GalnofenException is passed.
		final ApiError apiError = response.getApiError();
		if(apiError != null) {
			callback.onUnsubscribeChannel(callbackContext, ExceptionManager.newException(apiError.getType(), apiError.getSubtype(), GalnofenException.class));
		}else {
			callback.onUnsubscribeChannel(callbackContext, ExceptionManager.newException(GalnofenException.class));
		}

	}

	@Override
	public void handleResponse(final Api request, final ApiPayload response) {

		final CallbackContext callbackContext = response.getApiParams().getCallbackContext();
		final JSONObject cargo = response.getApiParams().getCargo();

		UnsubscribeChannelCallback callback = null;
		try {

			final Key key = new Key(cargo, this.callbackCenter.getStorageName());
			// A missing callback is checked after this lookup on the success path.
			callback = this.callbackCenter.getCallback(UnsubscribeChannelCallback.class, key);

		} catch (final JSONException e) {
			LOGGER.e("Callback not found for SubscribeChannelCommand.");
		}

		if (callback == null) {
			LOGGER.e("Callback not found for SubscribeChannelCommand.");
			return;
		}

		// If the success call throws, the same callback is called again with that exception
		// wrapped, so it may see a success followed by a failure.
		try {
			callback.onUnsubscribeChannel(callbackContext, null);

		} catch (final Exception e) {
			callback.onUnsubscribeChannel(callbackContext, ExceptionManager.newException(GalnofenException.class, e));
		}
	}

}
