package galnofen.android.impl.api.sse;

/**
 * Decides what happens when an SSE connection times out.
 */
public interface SseTimeoutHandler {

    /**
     * @param overridedRetryInMillis the retry delay the server asked for, in milliseconds
     */
    void onTimeout(SseConnection connection, long overridedRetryInMillis);
}
