// Part of the stand-in for the SDK's HTTP API service (see ServiceStandIn): the webview API methods.
package galnofen.service;

import org.json.JSONObject;

final class WebViewMethods {

    /**
     * Where the answered pages live: the service's web host, one the SDK lets call its JS bridge.
     * The stand-in serves them itself under {@link ServiceStandIn#PAGES_PATH} on loopback, where a
     * test playing the web engine fetches them.
     */
    static final String PAGES_URL = "http://alpha-sdk.example:" + ServiceStandIn.PORT + ServiceStandIn.PAGES_PATH;

    private WebViewMethods() {
    }

    static void install(ServiceStandIn service) {
        for (String method : new String[] { "getFeatured", "getMoreApps", "getOfferwall", "getUserFeedbackPage" }) {
            service.handle(method, (params, state) -> page(method, params));
        }
        service.handle("genAppCredits", WebViewMethods::genAppCredits);
    }

    /**
     * A web-view takeover's content: the takeover id echoed, so the answer reaches that takeover,
     * and the url of the page for the method asked, which calls the SDK's JS bridge.
     */
    private static JSONObject page(String method, JSONObject params) throws Exception {
        String takeoverId = params.optString("takeoverId", null);
        if (takeoverId == null) {
            throw new ServiceStandIn.Failure("ILLEGAL_ARGUMENT", "TAKEOVER_ID_MISSING", false);
        }
        return new JSONObject().put("takeoverId", takeoverId).put("url", PAGES_URL + "takeover.html?method=" + method);
    }

    /**
     * Credits a reward: adds qty (default 1) to the install's credits for the plugin and feature,
     * and answers what was credited with the new total.
     */
    private static JSONObject genAppCredits(JSONObject params, ServiceStandIn.State state) throws Exception {
        String plugin = params.optString("plugin", null);
        if (plugin == null) {
            throw new ServiceStandIn.Failure("ILLEGAL_ARGUMENT", "PLUGIN_MISSING", false);
        }
        String feature = params.optString("feature", "");
        String key = plugin + ":" + feature;
        JSONObject credits = state.bucket("appCredits");
        JSONObject installCredits = credits.optJSONObject(state.installId());
        if (installCredits == null) {
            installCredits = new JSONObject();
            credits.put(state.installId(), installCredits);
        }
        int qty = params.optInt("qty", 1);
        installCredits.put(key, installCredits.optInt(key) + qty);
        return new JSONObject().put("plugin", plugin).put("feature", feature).put("qty", qty)
                .put("total", installCredits.getInt(key));
    }
}
