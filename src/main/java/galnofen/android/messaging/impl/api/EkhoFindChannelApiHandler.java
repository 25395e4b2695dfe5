/*
 * Handles replies to the single-channel lookup call. On success the channel parsed from the
 * "channel" parameter is upserted into the channel store, cached, and reported to the channel
 * regulator. A server failure, or any exception during parsing, storing or reporting, goes to the
 * regulator's error path instead. That error report is keyed by the request's "channelId"
 * parameter.
 */
package galnofen.android.messaging.impl.api;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiError;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.messaging.Channel;
import galnofen.android.messaging.impl.ChannelFactory;
import galnofen.android.messaging.impl.ChannelStore;
import galnofen.android.messaging.impl.regulators.ChannelRegulator;

public class EkhoFindChannelApiHandler extends BaseApiHandler implements ApiHandler {
    public static final String METHOD = "ekhoFindChannel";
    private final ChannelRegulator channelRegulator;
    private final ObjectCache objectCache;
    private final ChannelStore channelStore;

    public EkhoFindChannelApiHandler(final ChannelRegulator channelRegulator, final ChannelStore channelStore, final ObjectCache objectCache) {
        this.channelRegulator = channelRegulator;
        this.objectCache = objectCache;
        this.channelStore = channelStore;
    }

    @Override
    public String getApiMethod() {
        return METHOD;
    }

    @Override
    public void handleFailure(final Api request, final ApiPayload response) {
        // When the server's error type and subtype are present they select the exception; without
        // an ApiError a generic exception is used.
        GalnofenException e = null;
        final ApiError apiError = response.getApiError();
        if (apiError != null) {
            e = ExceptionManager.newException(apiError.getType(), apiError.getSubtype(), GalnofenException.class);
        } else {
            e = ExceptionManager.newException(GalnofenException.class);
        }

        // The regulator's error path takes a map from channel id to exception, so a single failure
        // is wrapped in a one-entry map.
        HashMap<String, GalnofenException> excMap = new HashMap<String, GalnofenException>();
        excMap.put(response.getApiParams().getParamAsString("channelId"), e);
        channelRegulator.reportError(excMap);
    }

    @Override
    public void handleResponse(final Api request, final ApiPayload response) {
        try {
            // Stores and caches the channel before reporting it, so the store and cache already
            // hold the channel by the time the regulator is told.
            final Channel channel = ChannelFactory.generateChannel(response.getApiParams().getParamAsJson("channel"));
            channelStore.upsertChannel(channel);
            objectCache.cache(Channel.class, channel);
            channelRegulator.report(channel);
        }catch(Exception e) {
            // Also catches exceptions thrown by report itself, in which case the regulator
            // receives both the success report and an error report for the same id.
            GalnofenException copyException = ExceptionManager.newException(GalnofenException.class, e);
            HashMap<String, GalnofenException> excMap = new HashMap<String, GalnofenException>();
            excMap.put(response.getApiParams().getParamAsString("channelId"), copyException);
            channelRegulator.reportError(excMap);
        }
    }

}
