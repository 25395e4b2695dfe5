/*
 * Handles responses to the configSseApiConnector method by reading the "channels" object from the
 * response params and opening one server-sent-event connection per enabled channel through the
 * shared SseConnector. Each key is a channel name, and its value must hold a boolean "enabled"
 * and, when enabled, a "listenUrl". A failed request is only logged.
 */
package galnofen.android.impl.api.sse;

import java.net.URI;
import java.util.Iterator;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class ConfigSseConnectorApiHandler extends BaseApiHandler{
    private static final Logger LOGGER = new Logger(
            ConfigSseConnectorApiHandler.class, "SSE");
    
    private final SseConnector sseConnector;
    
    public ConfigSseConnectorApiHandler(SseConnector sseConnector) {
        this.sseConnector = sseConnector;
    }
    
    @Override
    public String getApiMethod() {
        return "configSseApiConnector";
    }

    @Override
    public void handleFailure(Api api, ApiPayload requestPayload) {
        LOGGER.d("config sse connector api handler failed");
    }

    @Override
    public void handleResponse(Api api, ApiPayload responsePayload) {
        // A missing channels param falls back to an empty object, so the loop does nothing and no
        // connection is opened.
        JSONObject featureConfigs = responsePayload.getApiParams().getParamTraverse("channels").asJSONObject(new JSONObject());
        Iterator<String> iterator = featureConfigs.keys();
        LOGGER.d("reading config from api response...");
        while(iterator.hasNext()) {
            try {
                final String featureName    = iterator.next();
                final JSONObject config     = featureConfigs.getJSONObject(featureName);
                LOGGER.d("config read with name: " + featureName + " config: " + config.toString());
                final boolean enabled        = config.getBoolean("enabled");
                // Disabled channels are only skipped; a connection opened earlier under that name
                // is not disconnected here.
                if(featureName != null && enabled) {
                    final URI uri = URI.create(config.getString("listenUrl"));
                    sseConnector.connect(featureName,uri);
                }
            } catch (Exception e) {
               LOGGER.w(e);
            }
        }
    }
}
