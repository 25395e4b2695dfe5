package galnofen.android.impl.cache;

import java.util.concurrent.TimeUnit;

/**
 * Base of a cache entry: holds the value's class and an optional absolute expiry time in
 * milliseconds.
 */
public abstract class CacheRef<T> {

    /** The is expiry set. */
    private boolean isExpirySet = false;

    /** The handing class */
    private final Class<T> handingClass;

    /** The expire time. */
    private long expTs;

    /**
     * Instantiates a new cache ref.
     *
     * @param handingClass
     *            the handing class
     */
    public CacheRef(final Class<T> handingClass) {
        this.handingClass = handingClass;
    }

    /**
     * Instantiates a new cache ref.
     *
     * @param handingClass
     *            the handing class
     * @param unit
     *            the unit
     * @param time
     *            the time
     */
    public CacheRef(final Class<T> handingClass, final TimeUnit unit, final long time) {
        // Expiry is set before the class, so it counts from construction time.
        setExpiryTs(unit, time);
        this.handingClass = handingClass;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */

    @Override
    public boolean equals(final Object o) {
        final T value = get();
        final boolean result;
        // When there is no value or the other object is also a CacheRef, equality is by identity;
        // otherwise a ref equals a bare value of the same class that equals its own value.
        if ((value == null) || (o instanceof CacheRef)) {
            result = super.equals(o);
        } else if (value.getClass() == o.getClass()) {
            result = value.equals(o);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Gets the.
     *
     * @return the t
     */
    public abstract T get();

    /**
     * Gets the expiry ts.
     *
     * @return the expiry ts
     */
    protected long getExpiryTs() {
        return this.expTs;
    }

    /**
     * Gets the handing class.
     *
     * @return the handing class
     */
    public Class<T> getHandingClass() {
        return this.handingClass;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */

    @Override
    public int hashCode() {
        // Matches equals for the bare-value case: a ref hashes as its value, and as 0 once the
        // value is gone.
        final T value = get();
        if (value == null) {
            return 0;
        } else {
            return value.hashCode();
        }
    }

    /**
     * Checks if is expired.
     *
     * @return true, if is expired
     */
    public boolean isExpired() {
        // With no expiry set expTs is 0, so a ref that was never given an expiry already counts as
        // expired.
        return System.currentTimeMillis() >= this.expTs;
    }

    /**
     * Checks if is expiry set.
     *
     * @return true, if is expiry set
     */
    public boolean isExpirySet() {
        return this.isExpirySet;
    }

    /**
     * Sets the expiry ts.
     *
     * @param unit
     *            the unit
     * @param time
     *            the time
     */
    protected void setExpiryTs(final TimeUnit unit, final long time) {
        // Example: a default of Long.MAX_VALUE ms added to the current time wraps negative and is
        // clamped to Long.MAX_VALUE.
        final long expirationTime = System.currentTimeMillis() + unit.toMillis(time);

        // to avoid long overflow
        this.expTs = expirationTime < 0 ? Long.MAX_VALUE : expirationTime;
        this.isExpirySet = true;
    }

}
