/*
 * Handles replies to the multi-channel search call. The caller's callback is recovered from the
 * callback center through a key built from the request cargo and the center's storage name. On
 * failure the callback gets a null list and an exception derived from the server error. On success
 * every entry of the "channels" array is parsed, upserted and cached, and the full list goes to
 * the callback.
 */
package galnofen.android.messaging.impl.api;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiError;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.storage.Key;
import galnofen.android.impl.util.Logger;
import galnofen.android.messaging.Channel;
import galnofen.android.messaging.FindChannelsCallback;
import galnofen.android.messaging.impl.ChannelFactory;
import galnofen.android.messaging.impl.ChannelStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EkhoFindChannelsApiHandler extends BaseApiHandler implements ApiHandler {

	private static final Logger LOGGER = new Logger(EkhoFindChannelsApiHandler.class);
	
	private final CallbackCenter callbackCenter;
	private final ChannelStore channelStore;
	private final ObjectCache objectCache;

	public static String METHOD = "ekhoFindChannels";

	public EkhoFindChannelsApiHandler(final CallbackCenter callbackCenter, final ChannelStore channelStore, final ObjectCache objectCache) {

		this.callbackCenter = callbackCenter;
		this.channelStore = channelStore;
		this.objectCache = objectCache;
	}

	@Override
	public String getApiMethod() {

		return METHOD;
	}

	@Override
	public void handleFailure(final Api request, final ApiPayload response) {

		final CallbackContext callbackContext = response.getApiParams().getCallbackContext();
		final JSONObject cargo = response.getApiParams().getCargo();

		FindChannelsCallback callback = null;
		try {

			// If building the key or the lookup throws JSONException, callback stays null, and the
			// check below handles that like a callback that was never stored.
			final Key key = new Key(cargo, this.callbackCenter.getStorageName());
			callback = this.callbackCenter.getCallback(FindChannelsCallback.class, key);

		} catch (final JSONException e) {
			LOGGER.e("Callback not found for FindChannelCommand.");
		}

		// With no callback there is no one to notify of the failure, so the method returns after
		// logging.
		if (callback == null) {
			LOGGER.e("Callback not found for FindChannelCommand.");
			return;
		}
		
		// The server's error type and subtype pick the exception class when present; without an
		// ApiError a generic GalnofenException is reported.
		final ApiError apiError = response.getApiError();
		if(apiError != null) {
			callback.onFindChannels(null, callbackContext, ExceptionManager.newException(apiError.getType(), apiError.getSubtype(), GalnofenException.class));
		}else {
			callback.onFindChannels(null, callbackContext, ExceptionManager.newException(GalnofenException.class));
		}

	}

	@Override
	public void handleResponse(final Api request, final ApiPayload response) {

		final CallbackContext callbackContext = response.getApiParams().getCallbackContext();
		final JSONObject cargo = response.getApiParams().getCargo();

		FindChannelsCallback callback = null;
		try {

			// Unlike handleFailure, a null callback here does not stop the channels being stored.
			final Key key = new Key(cargo, this.callbackCenter.getStorageName());
			callback = this.callbackCenter.getCallback(FindChannelsCallback.class, key);

		} catch (final JSONException e) {
			LOGGER.e("Callback not found for FindChannelCommand.");
		}

		try {
			final JSONArray channelArrays = response.getApiParams().getParamTraverse("channels").asJSONArray();
			final ArrayList<Channel> targetList = new ArrayList<Channel>();

			int len = channelArrays.length();
			// Each channel is upserted and cached as soon as it parses. For example, if entry 3 of
			// 5 fails, entries 0 to 2 remain stored and cached, but the callback receives only the
			// error and no list.
			for (int i = 0; i < len; i++) {

				final Channel channel = ChannelFactory.generateChannel(channelArrays.getJSONObject(i));
				this.channelStore.upsertChannel(channel);
				this.objectCache.cache(Channel.class, channel);
				targetList.add(channel);

			}

			if (callback != null) {
				callback.onFindChannels(targetList, callbackContext, null);
			}

		} catch (final Exception e) {
			if (callback != null) {
				callback.onFindChannels(null, callbackContext, ExceptionManager.newException(GalnofenException.class, e));
			}
		}
	}

}
