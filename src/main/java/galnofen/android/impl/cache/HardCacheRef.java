package galnofen.android.impl.cache;

import java.util.concurrent.TimeUnit;

/**
 * Entry that keeps its value strongly reachable until the entry itself is dropped.
 */
public class HardCacheRef<T> extends CacheRef<T> {

    /** The hard ref. */
    private T hardRef;

    /**
     * Instantiates a new hard cache ref.
     *
     * @param handleClz
     *            the handle clz
     * @param value
     *            the value
     */
    public HardCacheRef(final Class<T> handleClz, final T value) {
        super(handleClz);
        this.hardRef = value;
    }

    /**
     * Instantiates a new hard cache ref.
     *
     * @param handleClz
     *            the handle clz
     * @param value
     *            the value
     * @param unit
     *            the unit
     * @param time
     *            the time
     */
    public HardCacheRef(final Class<T> handleClz, final T value, final TimeUnit unit, final long time) {
        super(handleClz, unit, time);
        this.hardRef = value;
    }

    /*
     * (non-Javadoc)
     *
     * @see galnofen.android.impl.cache.CacheRef#get()
     */

    @Override
    public T get() {
        // Stays non-null for the life of the entry unless built with null.
        return this.hardRef;
    }

}
