/*
 * Regulator that stores each reported value in an ObjectCache under its class, and that can answer
 * a collector from that cache before anything is fetched.
 */
package galnofen.android.impl.util.regulator;

import java.util.ArrayList;

import galnofen.android.impl.cache.ObjectCache;

public abstract class ObjectCacheRegulator<K, V> extends Regulator<K, V> {

    protected final ObjectCache objectCache;
    protected final Class<V> vClass;

    public ObjectCacheRegulator(ObjectCache objectCache, Class<V> vClass) {
        this.objectCache = objectCache;
        this.vClass = vClass;
    }

    @Override
    public synchronized void report(V value) {
        // Caching comes before notifying collectors, so a listener called from super.report
        // already finds the value in the cache.
        this.objectCache.cache(vClass, value);
        super.report(value);
    }

    @SuppressWarnings("unchecked")
    protected void reportCachedObjects(Iterable<K> listOfKeys, Collector<K, V> collector) {
        ArrayList<V> localCache = new ArrayList<V>();

        //go through list of keys
        for (K key : listOfKeys) {
            //look up cached object
            V value = (V) objectCache.getValue(vClass, key);

            //if it finds one
            if (value != null) {
                localCache.add(value);
            }
        }

        // All cache hits go in one batch, so completion is checked once, after every found key has
        // been removed.
        collector.add(localCache);
    }

}
