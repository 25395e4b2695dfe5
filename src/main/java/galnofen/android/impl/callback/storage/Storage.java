/*
 * Keeps items in a thread-safe map under generated ids and hands each one out once, only to a key
 * issued by this same storage.
 */
package galnofen.android.impl.callback.storage;

import java.util.concurrent.ConcurrentHashMap;

import galnofen.android.impl.util.Logger;

public class Storage<T> {

    private static final Logger LOGGER = new Logger(Storage.class);

    private final ConcurrentHashMap<String, T> storage = new ConcurrentHashMap<String, T>();
    private final String name;

    public Storage(String name) {
        this.name = name;
    }

    public T getAndFreeStorage(Key key) {
        T freedStorage = null;
        if (name.equals(key.issuer) && storage.containsKey(key.id)) {
            freedStorage = storage.remove(key.id);
        }
        return freedStorage;
    }

    public String getName() {
        return name;
    }

    public Key put(T t) {
        Key key = new Key(name);
        // A null item still gets a key, but nothing is stored, so retrieving with that key yields
        // null.
        if (t != null) {
            storage.put(key.id, t);
        }
        return key;
    }
}
