/*
 * A scheduled task that, once its countdown expires, resubmits its request to the throttle for
 * another attempt. The countdown length is read from the request's retry delay once at
 * construction, so later step() calls do not change it; the name appends the creation time in
 * milliseconds so retries of the same id differ.
 */
package galnofen.android.impl.api;

import galnofen.android.impl.task.Countdown;
import galnofen.android.impl.task.Task;

public class ApiRetryTask extends Task {

	private final ApiRequest apiRequest;
	private final ApiRequestThrottle apiRequestThrottle;
	private final long ts = System.currentTimeMillis();

	public ApiRetryTask(final ApiRequest apiRequest, final ApiRequestThrottle apiRequestThrottle) {
		super(new Countdown(apiRequest.getApiPayload().getRetry().getNextAttemptInSeconds()));
		this.apiRequest = apiRequest;
		this.apiRequestThrottle = apiRequestThrottle;
	}

	@Override
	protected void execute() {
		apiRequestThrottle.submit(apiRequest);
	}

	@Override
	public String getName() {
		return "apiRetry:" + apiRequest.getApiPayload().getApiId() + ts;
	}

	@Override
	public String toString() {
		return apiRequest != null ? apiRequest.toString() : "No Api Request for ApiRetry";
	}

}
