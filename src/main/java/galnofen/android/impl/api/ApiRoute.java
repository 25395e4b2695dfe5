/*
 * Keeps the routing configuration, whose apis object maps URL patterns to route parameters, with
 * the _ entry holding the fallback URLs. updateConfig splits the patterns into a wildcard and a
 * sorted list of comparators, and getApiRouteConfig returns the parameters of the first comparator
 * matching a URL, or else the wildcard's. Each part sits in an AtomicReference and is replaced
 * whole, so readers never see a list while it is being built.
 */
package galnofen.android.impl.api;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiRoute {
	private static final Logger logger = new Logger(ApiRoute.class);

	private AtomicReference<JSONObject> rawConfig = new AtomicReference<>();
	private final AtomicReference<ApiRouteComparator> wilcardComparator = new AtomicReference<ApiRouteComparator>();
	private final AtomicReference<ArrayList<ApiRouteComparator>> comparators = new AtomicReference<>();

	/**
	 * Builds the minimal config with apis holding a single _ entry whose urls are the default
	 * URLs; on error it is logged and the route is returned without a config.
	 */
	public static ApiRoute getDefault() {
		ApiRoute route = new ApiRoute();
		try {
			JSONArray jsonArray = new JSONArray();
			for (URI uri : Api.getDefaultUrls()) {
				jsonArray.put(uri.toString());
			}

			JSONObject urls = new JSONObject();
			urls.put("urls", jsonArray);

			JSONObject apis = new JSONObject();
			apis.put("_", urls);

			JSONObject map = new JSONObject();
			map.put("apis", apis);

			route.updateConfig(map);
		} catch (Exception e) {
			logger.d(e);
		}
		return route;
	}

	protected JSONObject getApiRouteConfig(String apiUrlString, ApiParams apiParams) {
		JSONObject routeConfig;
		try {
			// match against the configuration file
			Iterator<ApiRouteComparator> iterator = comparators.get().iterator();
			// The wildcard parameters are the default, replaced by the first match in sorted
			// order.
			routeConfig = wilcardComparator.get().getRouteParams();
			while (iterator.hasNext()) {
				ApiRouteComparator comparator = iterator.next();
				logger.v("Matching %s for %s", comparator.getRaw(), apiUrlString);
				if (comparator.match(apiUrlString, apiParams)) {
					routeConfig = comparator.getRouteParams();
					break;
				}
			}
		} catch (Exception e) {
			logger.e("Error getting api route config", e);
			routeConfig = new JSONObject();
		}
		return routeConfig;
	}

	public JSONObject getRawConfig() {
		return rawConfig.get();
	}

	public JSONObject getThreadPoolConfig(String threadPool) {
		// Needs a config applied first, since getRawConfig returns null until then; a missing
		// threadPools object or pool name gives null.
		JSONObject threadPools = getRawConfig().optJSONObject("threadPools");
		if (threadPools != null) {
			return threadPools.optJSONObject(threadPool);
		}
		return null;
	}

	public void updateConfig(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				JSONObject apisJson = jsonObject.optJSONObject("apis");

				// Configs without a _ entry are ignored and the previous configuration stays.
				if (apisJson != null && apisJson.has("_")) {
					Iterator<String> it = apisJson.keys();
					ArrayList<ApiRouteComparator> comparatorList = new ArrayList<ApiRouteComparator>();
					while (it.hasNext()) {
						String urlPattern = it.next();
						ApiRouteComparator routeComparator = new ApiRouteComparator(urlPattern, apisJson.getJSONObject(urlPattern));

						// check if is wildcard.
						if (routeComparator.getRaw().equals("_")
								&& JsonHelper.traverse(routeComparator.getRouteParams(), "urls").asJSONArray().length() > 0) {
							wilcardComparator.set(routeComparator);
						} else {
							comparatorList.add(routeComparator);
						}
					}
					Collections.sort(comparatorList);
					logger.d("Registered Route %s", comparatorList.toString());
					// The list and raw config are swapped only after every entry is parsed; an
					// exception midway leaves them as they were, though the wildcard may already
					// be replaced.
					comparators.set(comparatorList);
					rawConfig.set(jsonObject);
				}
			} catch (Exception e) {
				logger.d(e);
			}
		}
	}
}
