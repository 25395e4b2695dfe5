package galnofen.android.impl.cache;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Entry that lets its value be garbage collected; get returns null once that happens.
 */
public class WeakCacheRef<T> extends CacheRef<T> {

    /** The weak ref. */
    private final WeakReference<T> weakRef;

    /**
     * Instantiates a new weak cache ref.
     *
     * @param clz
     *            the clz
     * @param value
     *            the value
     */
    public WeakCacheRef(final Class<T> clz, final T value) {
        super(clz);
        this.weakRef = new WeakReference<T>(value);
    }

    /**
     * Instantiates a new weak cache ref.
     *
     * @param tClz
     *            the t clz
     * @param value
     *            the value
     * @param unit
     *            the unit
     * @param time
     *            the time
     */
    public WeakCacheRef(final Class<T> tClz, final T value, final TimeUnit unit, final long time) {
        super(tClz, unit, time);
        // Expiry is set in the superclass before the reference is created.
        this.weakRef = new WeakReference<T>(value);
    }

    /*
     * (non-Javadoc)
     *
     * @see galnofen.android.impl.cache.CacheRef#get()
     */

    @Override
    public T get() {
        return this.weakRef.get();
    }

}
