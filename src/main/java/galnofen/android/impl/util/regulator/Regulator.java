/*
 * Matches values and errors arriving by key to the Collectors waiting on them. addCollector
 * registers a collector under all of its non-null keys. report and reportError hand each item to
 * every collector waiting on that key, then drop the collectors that become done from every key's
 * list. Empty lists are removed, so isCollecting is true only for keys with a waiting collector.
 * The public methods lock on the regulator, and Java monitors are reentrant, so the nested
 * synchronized helpers run under that same lock.
 */
package galnofen.android.impl.util.regulator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import galnofen.android.GalnofenException;

public abstract class Regulator<K, V> {

    /**
     * A collector stays listed under a key it already has until it is done: with keys [a,b],
     * reporting a leaves it under both, and reporting b removes it from b and, through
     * removeFromOtherKeys, from a.
     */
    protected final ConcurrentHashMap<K, ArrayList<Collector<K, V>>> map = new ConcurrentHashMap<K, ArrayList<Collector<K, V>>>();

    private synchronized void sanitize(K key) {
        if (map.containsKey(key) && map.get(key).isEmpty()) {
            map.remove(key);
        }
    }

    /**
     * Detaches a finished collector from the lists of its other keys.
     */
    private synchronized void removeFromOtherKeys(Collector<K, V> collector, K key) {
        for (K other : collector.getListOfKeys()) {
            // The current key is skipped because the caller is walking its list with an iterator;
            // removing from that list directly would make the iterator throw
            // ConcurrentModificationException.
            if (other != null && !other.equals(key) && map.containsKey(other)) {
                map.get(other).remove(collector);
                sanitize(other);
            }
        }
    }

    protected synchronized void addCollector(Collector<K, V> collector) {
        //register the collector under each of its keys
        for (K key : collector.getListOfKeys()) {
            if (key != null) {
                getCollectors(key).add(collector);
            }
        }
    }

    protected ArrayList<Collector<K, V>> getCollectors(K key) {
        if (!map.containsKey(key)) {
            ArrayList<Collector<K, V>> arrayList = new ArrayList<Collector<K, V>>();
            map.putIfAbsent(key, arrayList);
            return arrayList;
        } else {
            return map.get(key);
        }
    }

    public abstract K getKey(V value);

    public boolean isCollecting(Object key) {
        return map.containsKey(key) && !map.get(key).isEmpty();
    }

    protected ArrayList<K> removeAllKeysThatIsAlreadyRegulating(Iterable<K> iterable) {

        // Keeps the input order and returns only keys that no collector is waiting on.
        ArrayList<K> listOfKeysMissing = new ArrayList<K>();

        for (K k : iterable) {
            if (!isCollecting(k)) {
                listOfKeysMissing.add(k);
            }
        }

        return listOfKeysMissing;
    }

    public synchronized void report(V value) {

        this.reportCollectors(value);
    }

    public synchronized void report(Collection<V> collection) {

        for (V value : collection) {
            this.report(value);
        }
    }

    protected void reportCollectors(V value) {

        K key = getKey(value);

        //find same key
        if (isCollecting(key)) {

            Iterator<Collector<K, V>> iterator = getCollectors(key).iterator();
            while (iterator.hasNext()) {

                Collector<K, V> collector = iterator.next();
                collector.add(value);

                //remove the collector once it is done
                if (collector.isDone()) {
                    iterator.remove();
                    removeFromOtherKeys(collector, key);
                }
            }

            sanitize(key);
        }
    }

    protected void reportCollectorsError(K key, GalnofenException error) {
        if (isCollecting(key)) {

            Iterator<Collector<K, V>> iterator = getCollectors(key).iterator();
            while (iterator.hasNext()) {

                Collector<K, V> collector = iterator.next();
                collector.addError(key, error);

                //remove the collector once it is done
                if (collector.isDone()) {
                    iterator.remove();
                    removeFromOtherKeys(collector, key);
                }
            }

            sanitize(key);
        }
    }

    public synchronized void reportError(K key, GalnofenException error) {

        this.reportCollectorsError(key, error);
    }

    public synchronized void reportError(HashMap<K, GalnofenException> errorMap) {
        for (Map.Entry<K, GalnofenException> entry : errorMap.entrySet()) {
            K key = entry.getKey();
            GalnofenException error = entry.getValue();

            this.reportCollectorsError(key, error);
        }
    }

}
