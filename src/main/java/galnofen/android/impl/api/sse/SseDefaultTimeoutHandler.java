/*
 * Schedules a restart of a timed-out SseConnection on the given handler. The delay is the
 * requested one, clamped between 1 ms and 10 seconds, and the restart is skipped if shouldRetry
 * has become false by the time the delay ends.
 */
package galnofen.android.impl.api.sse;

import android.os.Handler;

import galnofen.android.impl.util.Logger;

public class SseDefaultTimeoutHandler implements SseTimeoutHandler {
    private static Logger log = Logger.getLogger(SseDefaultTimeoutHandler.class, "SSE");

    private final Handler handler;
    private final long maxDelayInMillis;
    private int count;
    private long lastRetry;

    public SseDefaultTimeoutHandler(final Handler handler) {
        maxDelayInMillis = 10000;
        count = 0;
        lastRetry = System.currentTimeMillis();
        this.handler = handler;
    }

    @Override
    public void onTimeout(final SseConnection connection, final long overridedRetryInMillis) {
        // Only connections in CONN_TIMEOUT get a restart scheduled.
        if (connection.getConnectionState() == SseConnection.ConnectionState.CONN_TIMEOUT) {
            final long now = System.currentTimeMillis();
            // count starts again from zero when more than 10 s have passed since the previous
            // timeout. It is used only in the log message.
            if (now - lastRetry > maxDelayInMillis) count = 0;
            long waitInMillis = Math.max(overridedRetryInMillis, 1);
            count++;
            lastRetry = now;
            log.d("Reconnecting in: %d no: %d", waitInMillis, count);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (connection.shouldRetry()) {
                            log.d("Start Reconnecting");
                            connection.start();
                        } else {
                            log.d("Stop Reconnecting");
                        }
                    } catch (Exception e) {
                        log.e("Error Reconnecting", e);
                    }
                }
            }, Math.min(waitInMillis, maxDelayInMillis));
        }
    }
}
