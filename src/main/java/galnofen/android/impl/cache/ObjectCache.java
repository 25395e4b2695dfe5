package galnofen.android.impl.cache;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import galnofen.android.impl.util.Logger;

/**
 * Per-class cache keyed by the value returned from each class's annotated key method; not
 * synchronized.
 */
public class ObjectCache {

    /** The Constant LOGGER. */
    private final static Logger LOGGER = new Logger(ObjectCache.class, "CACHE");

    /** The cache hashmap storage. */
    private final HashMap<Class<?>, HashMap<Object, CacheRef<Object>>> cache = new HashMap<Class<?>, HashMap<Object, CacheRef<Object>>>();

    /** The cache strategy. */
    private final HashMap<Class<?>, Strategy> cacheStrategy = new HashMap<Class<?>, Strategy>();

    /** The default cache expiry millis. */
    private final HashMap<Class<?>, Long> defaultCacheExpiryMillis = new HashMap<Class<?>, Long>();

    /** The default strategy. */
    private final Strategy defaultStrategy = Strategy.WEAK;

    /** The default expiry. */
    private final Long defaultExpiry = Long.MAX_VALUE;

    /** The cache key method. */
    private final HashMap<Class<?>, Method> cacheKeyMethod = new HashMap<Class<?>, Method>();

    /**
     * Cache.
     *
     * @param ref
     *            the ref
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public CacheRef cache(final CacheRef ref) {
        CacheRef refCache = null;
        try {
            // Refs with no value or whose class has no registered key method are skipped and null
            // is returned.
            if (canCache(ref)) {
                // extract method from className
                final Class<?> clz = ref.getHandingClass();
                final Method keyMethod = this.cacheKeyMethod.get(clz);
                final Object refTarget = ref.get();
                // The key comes from calling the annotated method on the value, so two objects
                // with equal keys replace each other.
                final Object key = keyMethod.invoke(refTarget);

                // An explicit expiry on the ref wins; otherwise the per-class default, else
                // Long.MAX_VALUE, which is clamped to never expire.
                if (!ref.isExpirySet()) {
                    if (this.defaultCacheExpiryMillis.containsKey(clz)) {
                        final Long defaultExp = this.defaultCacheExpiryMillis.get(clz);
                        ref.setExpiryTs(TimeUnit.MILLISECONDS, defaultExp);
                    } else {
                        ref.setExpiryTs(TimeUnit.MILLISECONDS, this.defaultExpiry);
                    }
                }
                getCacheContainer(ref.getHandingClass()).put(key, ref);

                refCache = ref;
            }
        } catch (final Exception e) {
            ObjectCache.LOGGER.w(e);
        }
        return refCache;
    }

    /**
     * Cache.
     *
     * @param type
     *            the type
     * @param cacheObject
     *            the cache object
     */
    @SuppressWarnings({ "rawtypes" })
    public CacheRef cache(final Class type, final Object cacheObject) {
        return cache(createCacheRef(type, cacheObject));
    }

    /**
     * Cache.
     *
     * @param type
     *            the type
     * @param cacheObject
     *            the cache object
     * @param unit
     *            the unit
     * @param time
     *            the time
     */
    @SuppressWarnings({ "rawtypes" })
    public CacheRef cache(final Class type, final Object cacheObject, final TimeUnit unit, final long time) {
        final CacheRef typeCacheRef = createCacheRef(type, cacheObject);
        // This expiry is set before caching, so the class default is not applied.
        typeCacheRef.setExpiryTs(unit, time);
        return cache(typeCacheRef);
    }

    /**
     * Can cache.
     *
     * @param cacheRef
     *            the cache ref
     * @return true, if successful
     */
    private boolean canCache(final CacheRef<?> cacheRef) {
        return (cacheRef != null) && (cacheRef.get() != null) && this.cacheKeyMethod.containsKey(cacheRef.getHandingClass());
    }

    /**
     * Creates the cache ref.
     *
     * @param type
     *            the type
     * @param cacheObject
     *            the cache object
     * @return the cache ref
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private CacheRef createCacheRef(final Class<?> type, final Object cacheObject) {
        CacheRef returnRef;
        if (cacheObject == null) {
            returnRef = new EmptyCacheRef(type);
        } else {
            // Classes with no registered strategy are held weakly.
            final Strategy strategy = this.cacheStrategy.containsKey(type) ? this.cacheStrategy.get(type) : this.defaultStrategy;
            switch (strategy) {
                case HARD:
                    returnRef = new HardCacheRef(type, cacheObject);
                    break;
                case EMPTY:
                    returnRef = new EmptyCacheRef(type);
                    break;
                case WEAK:
                default:
                    returnRef = new WeakCacheRef(type, cacheObject);
            }
        }
        return returnRef;
    }

    /**
     * Gets the.
     *
     * @param key
     *            the key
     * @return the cache ref
     */
    @SuppressWarnings("unchecked")
    private <T> CacheRef<T> get(final Class<T> clz, final Object key) {
        final CacheRef<Object> cacheRef = getCacheContainer(clz).get(key);
        if (cacheRef != null) {
            return (CacheRef<T>) (CacheRef<?>) cacheRef;
        }
        // A miss returns an empty ref that is never set to expire, so getValue treats it as
        // expired and returns null.
        return new EmptyCacheRef<T>(clz);
    }

    /**
     * Gets the cache container.
     *
     * @param clz
     *            the class name
     * @return the cache container
     */
    private HashMap<Object, CacheRef<Object>> getCacheContainer(final Class<?> clz) {
        HashMap<Object, CacheRef<Object>> map = this.cache.get(clz);
        if (map == null) {
            map = new HashMap<Object, CacheRef<Object>>();
            // Containers are created on demand, so lookups for unused classes also add an empty
            // map.
            this.cache.put(clz, map);
        }
        return map;
    }

    /**
     * Gets the value.
     *
     * @param <T>
     *            the generic type
     * @param clz
     *            the clz
     * @param key
     *            the key
     * @return the value
     */
    public <T> T getValue(final Class<T> clz, final Object key) {

        final CacheRef<T> ref = get(clz, key);
        // An expired entry is dropped on read; a weak entry whose value was collected but not
        // expired still returns null without being removed.
        if (ref.isExpired()) {
            remove(clz, key);
            return null;
        } else {
            return ref.get();
        }

    }

    /**
     * Register cache key.
     *
     * @param handingClass
     *            the handing class
     * @return true, if successful
     */
    public boolean registerCacheKey(final Class<?> handingClass) {

        if (this.cacheKeyMethod.containsKey(handingClass)) {
            // already registered
            return true;
        }

        // Only public methods, including inherited ones, are searched; the first annotated one
        // found is used.
        final Method[] methods = handingClass.getMethods();
        // reflect to find method with cache key
        for (int k = 0; k < methods.length; k++) {
            final Method method = methods[k];
            final ObjectCacheKey annotation = method.getAnnotation(ObjectCacheKey.class);
            if (annotation != null) {
                this.cacheKeyMethod.put(handingClass, method);
                return true;
            }
        }

        return false;
    }

    /**
     * Register reference strategy.
     *
     * @param handingClass
     *            the handing class
     * @param strategy
     *            the strategy
     */
    public void registerReferenceStrategy(final Class<?> handingClass, final Strategy strategy) {
        this.cacheStrategy.put(handingClass, strategy);
    }

    /**
     * Removes the.
     *
     * @param clz
     *            the clz
     * @param key
     *            the key
     */
    @SuppressWarnings("rawtypes")
    public void remove(final Class clz, final Object key) {
        // Removal only happens while the class's key method is registered; key here is the
        // cache key, not the value.
        if (this.cacheKeyMethod.containsKey(clz)) {
            getCacheContainer(clz).remove(key);
        }
    }

    /**
     * UnRegister cache key.
     *
     * @param handingClass
     *            the handing class
     */
    public void unregisterCacheKey(final Class<?> handingClass) {
        // Existing entries stay, but new ones for this class can no longer be cached or removed.
        this.cacheKeyMethod.remove(handingClass);
    }

    /**
     * Update default expiry.
     *
     * @param type
     *            the type
     * @param unit
     *            the unit
     * @param time
     *            the time
     */
    public void updateDefaultExpiry(final Class<?> type, final TimeUnit unit, final long time) {
        // Stored in milliseconds; only applies to refs cached later without their own expiry.
        this.defaultCacheExpiryMillis.put(type, unit.toMillis(time));
    }

    /**
     * The Enum Strategy.
     */
    public enum Strategy {
        WEAK, HARD, EMPTY;
    }

}
