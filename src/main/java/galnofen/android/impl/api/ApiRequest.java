/*
 * Bundles what is needed to send one API call: payload object, signing credential, URI selector,
 * request type and HTTP headers. prepareHttpApiRequest turns them into a chosen URI, a JSON body
 * string and standard headers, and the type decides how ApiRequestThrottle queues the request.
 */
package galnofen.android.impl.api;

import java.net.URI;
import java.util.HashMap;

import galnofen.android.impl.ApiException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.api.security.ApiCredential;

public class ApiRequest {

	public enum ApiRequestType {
		Discardable, Init, Default
	}

	private final HashMap<String, String> headers = new HashMap<String, String>();
	private ApiRequestType type = ApiRequestType.Default;
	private ApiCredential credential;
	private String payload;
	private ApiPayload apiPayload;
	private URI uri;
	private ApiURISelector uriSelector;
	private boolean isPersistent;

	public ApiRequest() {
		apiPayload = new ApiPayload();
	}

	/**
	 * Copies share the same ApiPayload and credential objects but get their own clone of the URI
	 * selector; headers, body string, chosen URI and persistent flag start empty. With a null
	 * argument every field except type and headers stays null, including the payload.
	 */
	public ApiRequest(ApiRequest request) {
		if (request != null) {
			this.credential = request.getCredential();
			this.apiPayload = request.getApiPayload();
			this.uriSelector = request.uriSelector.clone();
			this.type = request.type;
		}
	}

	public ApiPayload getApiPayload() {
		return apiPayload;
	}

	/**
	 * @return the apiRequestCredential
	 */
	public ApiCredential getCredential() {
		return credential;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	/**
	 * @return the payload
	 */
	public String getPayload() {
		return payload;
	}

	public ApiRequestType getType() {
		return type;
	}

	/**
	 * @return the uri
	 */
	public URI getUri() {
		return uri;
	}

	public ApiURISelector getUriSelector() {
		return uriSelector;
	}

	
	public boolean isPersistent() {
		return isPersistent;
	}

	/**
	 * Must run before sending: signs first, then picks a URI and builds the body. Each call
	 * advances the selector, so preparing the same request again after a failure moves on to the
	 * next URI, and with none left it throws.
	 */
	public void prepareHttpApiRequest() throws ApiException {

		if (credential != null) {
			credential.signApiRequest(this);
		}
		if (uriSelector != null && uriSelector.hasNext()) {
			uri = uriSelector.next();
		} else {
			throw ExceptionManager.newException(ApiException.class, "Api url not found.");
		}

		try {
			// Any failure inside this block, including this one, is rethrown as an ApiException
			// without the original message.
			if (apiPayload == null) {
				throw ExceptionManager.newException(ApiException.class, "Api payload not found.");
			}
			apiPayload.setApiVersion(Api.VERSION);
			// Building the body also serializes the payload's current retry state into params.
			payload = apiPayload.generateRequestPayload();
			headers.put("Content-Type", "application/json");
			headers.put("Accept-Encoding", "gzip");
			headers.put("Accept", "application/json");
		} catch (Exception e) {
			throw ExceptionManager.newException(ApiException.class);
		}
	}

	public void setApiPayload(ApiPayload apiPayload) {
		this.apiPayload = apiPayload;
	}

	public void setCredential(ApiCredential credential) {
		this.credential = credential;
	}

	public void setHeader(String tag, String value) {
		headers.put(tag, value);
	}

	public void setPersistent(boolean flag) {
		this.isPersistent = flag;
	}

	public void setType(ApiRequestType type) {
		this.type = type;
	}

	public void setUriSelector(ApiURISelector uriSelector) {
		this.uriSelector = uriSelector;
	}
	
	@Override
	public String toString() {
		// Prints the selector rather than the chosen uri.
		return String.format("Api request id:%s uri: %s, method:%s payload: %s", apiPayload.getApiId(), uriSelector,
				apiPayload.getApiMethod(), apiPayload);
	}
}
