/*
 * Holds one API call's JSON envelope in both directions: setters fill the fields and
 * generateRequestPayload assembles them into a request body, while processResponse parses a reply
 * body back into the same fields. The retry object travels inside params under "retry", so the
 * retry state written out on a request is read back from the reply's params. The last JSON built
 * or parsed is kept in payload, which ApiResponse reads for its results array, and a failed build
 * leaves it unchanged.
 */
package galnofen.android.impl.api;

import galnofen.android.impl.ApiException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.NetworkStatus;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiPayload {

	private static final String KEY_API_ROOT_API_ERROR = "error";

	private static final String KEY_API_ROOT_API_ID = "id";

	private static final String KEY_API_ROOT_API_VERSION = "api";

	private static final String KEY_API_ROOT_METHOD = "method";

	private static final String KEY_API_ROOT_HEADER = "header";

	private static final String KEY_API_ROOT_NETWORK = "network";

	private static final String KEY_API_AUTH = "auth";

	private static final String KEY_API_ROOT_PARAMS = "params";

	private static final String KEY_API_ROOT_SESSION = "session";

	private static final String KEY_API_RETRY = "retry";
	
	private final static Logger LOGGER = new Logger(ApiPayload.class, "API");
	private String apiId;
	private ApiHeader apiHeader;
	private String apiMethod;
	private NetworkStatus networkStatus;
	private String auth;
	private ApiParams apiParams;
	private ApiRetry retry = null;
	private ApiSession apiSession;
	private String apiVersion;
	private ApiError apiError;
	/**
	 * Starts as an empty object, so getPayload returns a non-null object before the first build or
	 * parse; each successful build or parse replaces it.
	 */
	private JSONObject payload = new JSONObject();

	
	public String generateRequestPayload() throws ApiException {

		// Built in a local object and assigned to the field only after every put succeeds, so a
		// JSONException leaves the previously stored payload in place.
		JSONObject payload = new JSONObject();
		try {
			// payload
			payload.put(KEY_API_ROOT_API_VERSION, apiVersion);
			payload.put(KEY_API_ROOT_METHOD, apiMethod);
			payload.put(KEY_API_ROOT_API_ID, apiId);
			
			// header
			if (apiHeader != null && apiHeader.toJson().length() > 0) {
				payload.put(KEY_API_ROOT_HEADER, apiHeader.toJson());
			}
			
			// network
			if (networkStatus != null) {
				payload.put(KEY_API_ROOT_NETWORK, networkStatus.toJson());
			}
			
			if (auth != null) {
				payload.put(KEY_API_AUTH, auth);
			}
			
			// params MUST INIT params entry with params.retry
			JSONObject jsonRetry;
			// getRetry creates a default ApiRetry on first use, so params is always sent with a
			// retry entry; with no params set, the body gets an object holding only "retry".
			jsonRetry = getRetry().toJson();
			if (apiParams != null) { 
				// The current retry counters and delay are written on each build, so a request
				// rebuilt after step() carries the updated values.
				apiParams.addParams(KEY_API_RETRY, jsonRetry);
				payload.put(KEY_API_ROOT_PARAMS, apiParams.getParams());
			} else {
				payload.put(KEY_API_ROOT_PARAMS, new JSONObject().put(KEY_API_RETRY, jsonRetry));
			}
			
			// session
			if (apiSession != null) {
				payload.put(KEY_API_ROOT_SESSION, apiSession.getSession());
			}
			
			this.payload = payload;
		} catch (JSONException e) {
			LOGGER.d(e);
			throw ExceptionManager.newException(ApiException.class, "Malformed JSON");
		}
		return this.payload.toString();
	}

	public ApiError getApiError() {
		return apiError;
	}

	public ApiHeader getApiHeader() {
		return apiHeader;
	}

	public String getApiId() {
		return apiId;
	}

	public String getApiMethod() {
		return apiMethod;
	}

	public ApiParams getApiParams() {
		return apiParams;
	}

	public ApiSession getApiSession() {
		return apiSession;
	}

	public String getAuth() {
		return auth;
	}

	public NetworkStatus getNetworkStatus() {
		return networkStatus;
	}

	public JSONObject getPayload() {
		return payload;
	}

	/**
	 * Lazily creates a default retry (0 total, 3 remaining, no forced delay), so this never
	 * returns null, even after setRetry(null).
	 */
	public ApiRetry getRetry() {
		if (retry == null) {
			retry = new ApiRetry();
		}
		return retry;
	}

	public void processResponse(String payload) throws ApiException {
		try {
			JSONObject jsonPayload = new JSONObject(payload);
			processResponse(jsonPayload);
		} catch (JSONException e) {
			LOGGER.d(e);
			throw ExceptionManager.newException(ApiException.class, "Malformed JSON");
		}
	}

	/**
	 * Header, params, session, auth and error are only overwritten when present in the reply, so
	 * earlier values remain otherwise; id and method are always replaced, with an empty string
	 * when absent.
	 */
	public void processResponse(JSONObject payload) {
		apiId = payload.optString(KEY_API_ROOT_API_ID, new String());
		apiMethod = payload.optString(KEY_API_ROOT_METHOD, new String());

		JSONObject header = payload.optJSONObject(KEY_API_ROOT_HEADER);
		if (header != null) {
			apiHeader = new ApiHeader(header);
		}

		JSONObject params = payload.optJSONObject(KEY_API_ROOT_PARAMS);
		if (params != null) {
			apiParams = new ApiParams(params);
			// A retry object in the reply's params replaces the local retry state, so its counters
			// and delay carry into the next attempt.
			JSONObject apiRetry = apiParams.getParamAsJson(KEY_API_RETRY);
			if (apiRetry != null) {
				setRetry(new ApiRetry(apiRetry));
			}
		}

		JSONObject session = payload.optJSONObject(KEY_API_ROOT_SESSION);
		if(session != null) {
			ApiSession apiSession = new ApiSession();
			apiSession.setSession(session);
			this.apiSession = apiSession;
		}

		if (payload.has(KEY_API_AUTH)) {
			auth = payload.optString(KEY_API_AUTH);
		}
		
		JSONObject error = payload.optJSONObject(KEY_API_ROOT_API_ERROR);
		if (error != null) {
			ApiError apiError = new ApiError();
			apiError.setErrorInfo(error);
			JSONArray extraInfos = error.optJSONArray("extraInfo");
			apiError.setExtraInfo(extraInfos);
			// shouldRetry defaults to false and subType to null when missing, so shouldRetry() is
			// false unless the reply sets it.
			boolean shouldRetry = error.optBoolean("shouldRetry", false);
			apiError.setType(error.optString("type"));
			apiError.setSubtype(error.optString("subType", null));
			apiError.setShouldRetry(shouldRetry);
			this.apiError = apiError;
		}
		// Stored as-is so ApiResponse can read keys such as results that this method does not map.
		this.payload = payload;
	}

	public void setApiError(ApiError apiError) {
		this.apiError = apiError;
	}

	public void setApiHeader(ApiHeader apiHeader) {
		this.apiHeader = apiHeader;
	}

	public void setApiId(String apiId) {
		this.apiId = apiId;
	}

	public void setApiMethod(String apiMethod) {
		this.apiMethod = apiMethod;
	}

	public void setApiParams(ApiParams apiParams) {
		this.apiParams = apiParams;
	}

	public void setApiSession(ApiSession apiSession) {
		this.apiSession = apiSession;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setNetworkStatus(NetworkStatus networkStatus) {
		this.networkStatus = networkStatus;
	}

	public void setRetry(ApiRetry retry) {
		this.retry = retry;
	}

	/**
	 * False when no error has been parsed or set.
	 */
	public boolean shouldRetry() {
		return apiError != null ? apiError.isShouldRetry() : false;
	}

}
