package galnofen.android.impl.api;

import java.util.ArrayList;

/**
 * Request list with duplicate suppression by equals; add, clear, remove and getApiRequest lock on
 * the request list, contains and size do not.
 */
public class ApiRequestContainer {

	protected final ArrayList<ApiRequest> apiRequests = new ArrayList<ApiRequest>();

	public void add(ApiRequest apiRequest) {
		synchronized (apiRequests) {
			if (!apiRequests.contains(apiRequest)) {
				apiRequests.add(apiRequest);
			}
		}
	}

	public void clear() {
		synchronized (apiRequests) {
			apiRequests.clear();
		}
	}

	public boolean contains(ApiRequest apiRequest) {
		return apiRequests.contains(apiRequest);
	}

	public ArrayList<ApiRequest> getApiRequest(String method) {
		final ArrayList<ApiRequest> result = new ArrayList<ApiRequest>();
		synchronized (apiRequests) {
			for (ApiRequest request : apiRequests) {
				// The method name "_" matches every request.
				if (request.getApiPayload().getApiMethod().equals(method) || method.equals("_")) {
					result.add(request);
				}
			}
		}
		return result;
	}

	public void remove(ApiRequest apiRequest) {
		synchronized (apiRequests) {
			apiRequests.remove(apiRequest);
		}
	}

	public int size() {
		return apiRequests.size();
	}
}
