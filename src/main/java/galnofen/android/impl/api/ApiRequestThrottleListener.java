/*
 * The two exits of a throttled request: send it now, or drop it as failed.
 */
package galnofen.android.impl.api;

/**
 * Receives the requests the throttle lets through or drops.
 */
public interface ApiRequestThrottleListener {

    void executeApiRequest(ApiRequest apiRequest);

    void failApiRequest(ApiRequest apiRequest);
}
