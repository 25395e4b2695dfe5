/*
 * Registry that maps a handled class to its serializer and routes serialize and deserialize
 * through it, passing itself along so nested values reuse the same lookup. The map is concurrent,
 * and a lookup that finds nothing anywhere in the type hierarchy throws GalnofenException.
 */
package galnofen.android.impl.serializer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;

import org.json.JSONObject;

/**
 * Looks up the serializer registered for a class and converts through it. A class with no
 * serializer of its own uses the nearest registered superclass or interface.
 */
public class SerializerManager {

    private final ConcurrentHashMap<Class<?>, Serializer<?>> serializers = new ConcurrentHashMap<Class<?>, Serializer<?>>();

    /**
     * The context is taken for the boot call; no serializer is registered here, modules add them.
     */
    public SerializerManager(Context context) {
    }

    /**
     * Searches the class, then its supertypes breadth first (superclass before interfaces), so
     * the closest registered type wins.
     */
    private Serializer<?> getSerializer(Class<?> clz) throws GalnofenException {
        // Queue of types to check, appended to while it is walked; it also serves as the visited
        // set.
        List<Class<?>> pending = new ArrayList<Class<?>>();
        // A null class skips the loop and goes straight to the exception.
        if (clz != null) {
            pending.add(clz);
        }
        // Example: with serializers only for List and Object, ArrayList queues AbstractList then
        // its interfaces; AbstractList misses, and List, the third entry, matches before Object is
        // reached.
        for (int i = 0; i < pending.size(); i++) {
            Class<?> type = pending.get(i);
            Serializer<?> serializer = serializers.get(type);
            if (serializer != null) {
                return serializer;
            }
            Class<?> superclass = type.getSuperclass();
            // contains() stops a type reached along two paths, such as an interface of both a
            // class and its parent, from being queued twice.
            if (superclass != null && !pending.contains(superclass)) {
                pending.add(superclass);
            }
            for (Class<?> inf : type.getInterfaces()) {
                if (!pending.contains(inf)) {
                    pending.add(inf);
                }
            }
        }
        throw ExceptionManager.newException(GalnofenException.class,
                "No serializer registered for " + (clz == null ? null : clz.getName()));
    }

    public <T> T deserialize(Class<T> clz, JSONObject data) throws Exception {
        Serializer<?> serializer = getSerializer(clz);
        // cast throws ClassCastException if a serializer found through a supertype returns
        // something that is not a clz.
        return clz.cast(serializer.deserialize(data, this));
    }

    /**
     * Keyed by getHandlingClass(); registering another serializer for the same class replaces the
     * earlier one.
     */
    public <T> void register(Serializer<T> serializer) {
        serializers.put(serializer.getHandlingClass(), serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> JSONObject serialize(Class<? extends T> clz, T object) throws Exception {
        Serializer<T> serializer = (Serializer<T>) getSerializer(clz);
        return serializer.serialize(object, this);
    }

}
