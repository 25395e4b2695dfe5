package galnofen.android.impl.handlers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;

import galnofen.android.impl.ApiException;
import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.ApiRequest;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.plugin.GalnofenDiscovery;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.services.AppTracker;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the "init" request params once at construction: plugin versions, install and upgrade
 * info, opt-out state and device header.
 */
public class InitApiHandler extends BaseApiHandler implements ApiHandler {

    private final GalnofenContext context;
    private final PackageInfo packageInfo;
    private final GalnofenServices services;
    private final JSONObject defaultParams;
    private final Logger log = Logger.getLogger(InitApiHandler.class);

    public InitApiHandler(GalnofenDiscovery discovery, GalnofenContext context, GalnofenServices services) {
        this.context = context;
        this.packageInfo = context.getPackageInfo(PackageManager.GET_ACTIVITIES);
        this.services = services;
        final JSONObject params = new JSONObject();
        final JSONArray plugins = new JSONArray();
        // Iterates over a copy of the key set; a plugin whose annotation can't be read is logged
        // and left out.
        for (String pluginName : new ArrayList<String>(discovery.getPluginClasses().keySet())) {
            try {
                Plugin anotation = discovery.getPluginClasses().get(pluginName).getAnnotation(Plugin.class);
                plugins.put(new JSONObject().put("pluginName", pluginName).put("pluginVersion", anotation.version()));
            } catch(Exception e) {
                Logger.getLogger(getClass()).e(e);
            }
        }
        try {
            params.put("plugins", plugins);
        } catch (JSONException e) {
            log.e(e);
        }
        AppTracker appTracker = services.getAppTracker();
        // Install times are sent until the server acknowledges this install.
        if(!appTracker.isNewInstallAck()) {
            try {
                params.put("firstInstallTime", packageInfo.firstInstallTime);
                params.put("newInstall", context.getNewInstallTs());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(appTracker.isAppUpgrade()){
            try {
                params.put("lastUpdateTime", packageInfo.lastUpdateTime);
                params.put("upgradeInstall", appTracker.getAppVersionHistory());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(services.getOptOut() != null) {
            try {
                params.put("optOut", services.getOptOut().toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // Params never hold "header" at this point, so a new header object is always made.
            final JSONObject header = (params.has("header") ? params.getJSONObject("header") : null);
            final JSONObject deviceHeaderObj = header != null ? header : new JSONObject();
            deviceHeaderObj.put("device", context.getDeviceJson());
            params.put("header", deviceHeaderObj);
        } catch (JSONException e) {
            logger.d(e);
        }
        defaultParams = params;
    }

    @Override
    public ApiRequest createRequest(JSONObject params) {
        // Ignores the caller's params and always sends the ones built at construction.
        return super.createRequest(defaultParams);
    }

    @Override
    public String getApiMethod() {
        return "init";
    }

    @Override
    public boolean isSameCall(JSONObject msg1, JSONObject msg2) {
        // Every init call counts as the same call, whatever its params.
        return true;
    }

    @Override
    public ApiRequest.ApiRequestType getApiRequestType() {
        return ApiRequest.ApiRequestType.Init;
    }

    @Override
    public void handleFailure(Api api, ApiPayload apiPayload) {
    }

    @Override
    public void handleResponse(Api api, ApiPayload apiPayload) {
        AppTracker appTracker = services.getAppTracker();
        if(!appTracker.isNewInstallAck()) {
            // The install is acknowledged only when the server echoes back a non-zero timestamp
            // equal to the local one.
            long newInstallTs = apiPayload.getApiParams().getParamTraverse("newInstall").asLong(0);
            if(newInstallTs != 0 && newInstallTs == context.getNewInstallTs()) {
                appTracker.setNewInstallAck(true);
            }
        }

        final JSONObject apiUrls = apiPayload.getApiParams().getParamTraverse("apiUrls").asJSONObject(null);
        final JSONObject apiRoutes = apiPayload.getApiParams().getParamTraverse("apiRoutes").asJSONObject(null);
        // "apiUrls" wins over "apiRoutes" only when it holds the "_" key; each key's url array is
        // wrapped as {"urls": [...]} under "apis".
        if(apiUrls != null && apiUrls.length() > 0 && apiUrls.has("_")) {
            JSONObject apis = new JSONObject();
            for(Iterator<String> it = apiUrls.keys(); it.hasNext();) {
                try {
                    final String keyName = it.next();
                    JSONObject apiObj = new JSONObject();
                    apiObj.put("urls", apiUrls.optJSONArray(keyName));
                    apis.put(keyName, apiObj);
                } catch (Exception e) {
                    logger.d("set api urls failed: %s", e);
                }
            }
            try {
                JSONObject routeConfig = new JSONObject().put("apis", apis);
                services.getApiManager().updateApiRouteConfig(routeConfig);
            } catch (JSONException e) {
                logger.d("set api urls failed: %s", e);
            }
        } else if(apiRoutes != null && apiRoutes.length() > 0) {
            services.getApiManager().updateApiRouteConfig(apiRoutes);
        }
        // Throttling starts even when no route config came back, then phase 2 is requested.
        services.getApiManager().startApiRequestThrottle();
        try {
            services.getApiManager().execute("initPhase2", null);
        } catch (ApiException e) {
            log.e(e);
        }
    }

    @Override
    public ApiRequest handleRetry(ApiPayload apiPayload) {
        final ApiRequest request = super.handleRetry(apiPayload);
        request.setType(ApiRequest.ApiRequestType.Init);
        // A retried init gets one more attempt and keeps the init request type.
        apiPayload.getRetry().setAttemptsRemaining(1);
        request.setApiPayload(apiPayload);
        return request;
    }
}
