/*
 * Builds a URI selector for an API method, using the route's "urls" array when it has entries and
 * the default URLs otherwise.
 */
package galnofen.android.impl.api;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiURISelectorFactory {

    private final ApiRoute apiRoute;

    public ApiURISelectorFactory(ApiRoute apiRoute) {
        this.apiRoute = apiRoute;
    }

    public ApiURISelector getApiURISelector(String apiMethod, ApiParams params) {
        JSONObject routeConfig = apiRoute.getApiRouteConfig(apiMethod, params);
        if (routeConfig != null) {
            JSONArray urls = routeConfig.optJSONArray("urls");
            if (urls != null && urls.length() > 0) {
                ArrayList<URI> newUrls = new ArrayList<URI>();
                for (int i = 0; i < urls.length(); i++) {
                    // URI.create throws IllegalArgumentException for a malformed entry, so one bad
                    // URL in the route aborts building the selector.
                    newUrls.add(URI.create(urls.optString(i)));
                }
                // The relative path is the method name plus a slash, such as "login/"; route URLs
                // append it unless "appendMethodName" is false.
                return new ApiURISelector(newUrls, apiMethod + "/", routeConfig.optBoolean("appendMethodName", true));
            }
        }

        // The default URLs always get the method path appended.
        return new ApiURISelector(Api.getDefaultUrls(), apiMethod + "/", true);
    }
}
