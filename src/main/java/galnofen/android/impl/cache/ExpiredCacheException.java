/*
 * A GalnofenException subtype whose protected constructors pass a message, and optionally a cause,
 * straight to the superclass.
 */
package galnofen.android.impl.cache;

import galnofen.android.GalnofenException;

public class ExpiredCacheException extends GalnofenException {

    protected ExpiredCacheException(final String message) {
        super(message);
    }

    protected ExpiredCacheException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

}
