package galnofen.android.impl.cache;

import java.util.concurrent.TimeUnit;

/**
 * Entry that never holds a value; used for null objects, the EMPTY strategy and cache misses.
 */
public class EmptyCacheRef<T> extends CacheRef<T> {

    /**
     * Instantiates a new empty cache ref.
     *
     * @param tClz
     *            the clz
     */
    public EmptyCacheRef(final Class<T> tClz) {
        super(tClz);
    }

    /**
     * Instantiates a new empty cache ref.
     *
     * @param tClz
     *            the clz
     * @param unit
     *            the unit
     * @param time
     *            the time
     */
    public EmptyCacheRef(final Class<T> tClz, final TimeUnit unit, final long time) {
        super(tClz, unit, time);
    }

    /*
     * (non-Javadoc)
     *
     * @see galnofen.android.impl.cache.CacheRef#get()
     */

    @Override
    public T get() {
        // Always null, so an empty ref is never stored by ObjectCache.
        return null;
    }

}
