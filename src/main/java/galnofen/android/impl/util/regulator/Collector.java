/*
 * Gathers values and errors for a fixed list of keys and calls a CollectorListener once every key
 * has been answered. A Regulator feeds it values and errors; each removes its key from
 * listOfKeysLeft, and an empty remaining list means done.
 */
package galnofen.android.impl.util.regulator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galnofen.android.GalnofenException;

public class Collector<K, V> {

    private final Regulator<K,V> regulator;
    
    protected final List<K> listOfKeys;
    protected final ArrayList<K> listOfKeysLeft;
    protected final ArrayList<V> collection = new ArrayList<V>();
    protected final HashMap<K, GalnofenException> errorMap = new HashMap<K, GalnofenException>();

    private final CollectorListener<K,V> completeListener;
    
    public Collector(Regulator<K,V> regulator, List<K> listOfKeys, CollectorListener<K,V> completeListener) {
        
        this.regulator = regulator;
        this.listOfKeys = listOfKeys;
        this.listOfKeysLeft = new ArrayList<K>(listOfKeys);
        this.completeListener = completeListener;
    }

    private void addValue(V value) {
        // ArrayList.remove drops one occurrence, so a value whose key is not pending, or is
        // already answered, is ignored; a key listed twice needs two values.
        if (this.listOfKeysLeft.remove(regulator.getKey(value))) {
            this.collection.add(value);
        }
    }

    public void add(V value) {
        
        this.addValue(value);

        if (this.isDone()) {
            
            this.complete();
        }

    }

    public void add(List<V> listOfValues) {
        
        for (V value : listOfValues) {
            this.addValue(value);
        }

        // Checked once after the whole batch, so a collector with no keys completes on this call
        // even when the value list is empty.
        if (this.isDone()) {
            
            this.complete();
        }
    }

    public void addError(K key, GalnofenException error) {
        
        this.listOfKeysLeft.remove(key);
        this.errorMap.put(key, error);

        if (this.isDone()) {
            
            this.complete();
        }
    }

    public void complete() {
        
        if (completeListener != null) {
                        
            // The error map is passed as null when no key failed.
            completeListener.onComplete(collection, errorMap.isEmpty() ? null : errorMap);
        }
    }
    
    public List<K> getListOfKeys() {
        return listOfKeys;
    }

    public ArrayList<K> getListOfKeysMissing() {
        return listOfKeysLeft;
    }

    public boolean isDone() {
        return this.listOfKeysLeft.size() == 0;
    }


}
