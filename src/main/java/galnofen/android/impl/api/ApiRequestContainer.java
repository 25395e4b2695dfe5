package galnofen.android.impl.api;

import java.util.ArrayList;

/**
 * Request list with duplicate suppression by equals; add, clear and remove lock on the container,
 * the read methods do not.
 */
public class ApiRequestContainer {

	protected final ArrayList<ApiRequest> apiRequests = new ArrayList<ApiRequest>();

	public synchronized void add(ApiRequest apiRequest) {
		if (!apiRequests.contains(apiRequest)) {
			apiRequests.add(apiRequest);
		}
	}

	public synchronized void clear() {
		apiRequests.clear();
	}

	public boolean contains(ApiRequest apiRequest) {
		return apiRequests.contains(apiRequest);
	}

	public ArrayList<ApiRequest> getApiRequest(String method) {
		final ArrayList<ApiRequest> result = new ArrayList<ApiRequest>();
		for (ApiRequest request : apiRequests) {
			// The method name "_" matches every request.
			if (request.getApiPayload().getApiMethod().equals(method) || method.equals("_")) {
				result.add(request);
			}
		}
		return result;
	}

	public synchronized void remove(ApiRequest apiRequest) {
		apiRequests.remove(apiRequest);
	}

	public int size() {
		return apiRequests.size();
	}
}
