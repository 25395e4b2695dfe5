/*
 * Tracks retry bookkeeping for one request: total retries so far, attempts remaining and the delay
 * before the next try, either computed from the count or forced. It is written into request params
 * and can be rebuilt from a reply's retry object.
 */
package galnofen.android.impl.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRetry {
	
	private static final String KEY_API_RETRY_TOTAL = "total";

	private static final String KEY_API_RETRY_ATTEMPT_REMAINING = "remaining";

	private static final String KEY_API_RETRY_NEXTATTEMPT_FORCE = "forceDelay";

	private static final String KEY_API_RETRY_NEXTATTEMPT = "delay";

	private static final int maxRetryInterval = 24;
	private static final int retryInterval = 3;
	private static final int maxNoOfRetryPerLoop = 4;
	private static final int maxLoops = 5;
	private int totalNoOfRetry;
	private int attemptsRemaining;
	private int nextAttemptInSeconds = 3;
	private int forceNextAttemptInSeconds = -1;


	public ApiRetry() {
		// Defaults: no retries yet, three attempts left, no forced delay; a negative forced delay
		// means the delay is computed.
		this(0, 3, -1);
	}

	public ApiRetry(int totalNoOfRetry, int attemptsRemaining, int forceNextAttemptInSeconds) {
		this.totalNoOfRetry = totalNoOfRetry;
		this.attemptsRemaining = attemptsRemaining;
		this.forceNextAttemptInSeconds = forceNextAttemptInSeconds;
	}

	public ApiRetry(JSONObject retry) {
		this();
		if (retry.has(KEY_API_RETRY_TOTAL)) {
			totalNoOfRetry = retry.optInt(KEY_API_RETRY_TOTAL);
		}
		if (retry.has(KEY_API_RETRY_ATTEMPT_REMAINING)) {
			attemptsRemaining = retry.optInt(KEY_API_RETRY_ATTEMPT_REMAINING);
		}
		// The forceDelay key only switches on forcing; the seconds come from the delay entry, and
		// optInt yields 0 if that is missing.
		if (retry.has(KEY_API_RETRY_NEXTATTEMPT_FORCE)) {
			forceNextAttemptInSeconds = retry.optInt(KEY_API_RETRY_NEXTATTEMPT);
		}
	}

	public int getAttemptsRemaining() {
		return attemptsRemaining;
	}

	/**
	 * Delay grows by retryInterval per retry and per loop, clamped to
	 * [retryInterval, maxRetryInterval]; a forced delay overrides it.
	 */
	public int getNextAttemptInSeconds() {
		// Worked values: total 1 gives retryNo 0, loop 0, step 0, so 3s; total 4 gives 0+9+3 =
		// 12s; total 5 starts loop 1 at 3+0+3 = 6s; total 20 gives 12+9+3 = 24s; total 21 wraps
		// loopNo to 0 and returns to 3s. Total 0 gives retryNo -1 and inLoopNo -1, result 0,
		// clamped up to 3s.
		if (forceNextAttemptInSeconds < 0) {
			int retryNo = totalNoOfRetry - 1;
			int loopNo = (retryNo / maxNoOfRetryPerLoop) % maxLoops;
			int inLoopNo = retryNo % maxNoOfRetryPerLoop;
			int calcNextAttemptInSeconds = (retryInterval * loopNo) + (retryInterval * inLoopNo) + retryInterval;
			return Math.max(retryInterval, Math.min(maxRetryInterval, calcNextAttemptInSeconds));
		}
		return forceNextAttemptInSeconds;
	}

	public void setAttemptsRemaining(int attemptsRemaining) {
		this.attemptsRemaining = attemptsRemaining;
	}

	public void setForceNextAttemptInSeconds(int forceNextAttemptInSeconds) {
		this.forceNextAttemptInSeconds = forceNextAttemptInSeconds;
	}

	/**
	 * No bounds are checked, so remaining goes below zero if stepped past it.
	 */
	public void step() {
		attemptsRemaining--;
		totalNoOfRetry++;
	}

	/**
	 * Writes the effective delay under delay but not forceDelay, so parsing this output back
	 * yields a computed rather than forced delay.
	 */
	public JSONObject toJson() throws JSONException {
		return new JSONObject().put(KEY_API_RETRY_TOTAL, totalNoOfRetry)
				.put(KEY_API_RETRY_ATTEMPT_REMAINING, attemptsRemaining)
				.put(KEY_API_RETRY_NEXTATTEMPT, getNextAttemptInSeconds());
	}

}
