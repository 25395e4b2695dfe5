/*
 * The completion hook of an Api call: success carries only the api, while failure also carries the
 * recent exceptions.
 */
package galnofen.android.impl.api;

import java.util.List;

import galnofen.android.GalnofenException;

/**
 * Told by an Api whether its call succeeded or failed.
 */
public interface ApiListener {

    /**
     * @param exceptions the most recent failures of the call, oldest first
     */
    void apiFailed(Api api, List<GalnofenException> exceptions);

    void apiSuccess(Api api);
}
