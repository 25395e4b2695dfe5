/*
 * Parses a reply body into one top-level ApiPayload plus one ApiPayload per object in its results
 * array; the status code is set separately by the caller.
 */
package galnofen.android.impl.api;

import java.util.ArrayList;

import galnofen.android.impl.ApiException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
	private static final String KEY_API_ROOT_RESULTS = "results";
	private final static Logger LOGGER = new Logger(ApiResponse.class, "API");
	private static Logger log = Logger.getLogger(ApiResponse.class);
	private ApiPayload apiPayload;
	private ArrayList<ApiPayload> results;
	private int statusCode;

	public ApiPayload getApiPayload() {
		return apiPayload;
	}

	public ArrayList<ApiPayload> getResults() {
		return results;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Malformed top-level JSON throws from processResponse before anything is stored. A missing
	 * results array yields an empty list, not null. If any element is not a JSON object the whole
	 * call throws, and results keeps its previous value while apiPayload already holds the new
	 * one. Returns this for chaining.
	 */
	public ApiResponse processResults(String data) throws ApiException {
		final ApiPayload apiPayload = new ApiPayload();
		apiPayload.processResponse(data);
		this.apiPayload = apiPayload;

		// may have 0 body
		final JSONArray jsonArray = apiPayload.getPayload().optJSONArray(KEY_API_ROOT_RESULTS);
		final ArrayList<ApiPayload> innerApiPayloadList = new ArrayList<ApiPayload>();

		if (jsonArray != null) {
			int innerResultIdx = 0;
			while (innerResultIdx < jsonArray.length()) {
				try {
					final JSONObject resultJson = (JSONObject) jsonArray.get(innerResultIdx);

					final ApiPayload innerApiPayload = new ApiPayload();
					innerApiPayload.processResponse(resultJson);
					innerApiPayloadList.add(innerApiPayload);

					innerResultIdx++;
				} catch (Exception e) {
					LOGGER.d(e);
					throw ExceptionManager.newException(ApiException.class, "Api Response Error creating payload.");
				}
			}
		}
		this.results = innerApiPayloadList;
		return this;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
