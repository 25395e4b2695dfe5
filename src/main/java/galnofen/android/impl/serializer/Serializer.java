/*
 * Per-type JSON converter pair; both directions may throw any exception, which SerializerManager's
 * methods pass on to their callers unchanged.
 */
package galnofen.android.impl.serializer;

import org.json.JSONObject;

/**
 * Converts objects of one class to and from JSON; registered with a SerializerManager, which is
 * passed in so nested objects can be converted by their own serializers.
 */
public interface Serializer<T> {

    T deserialize(JSONObject data, SerializerManager manager) throws Exception;

    Class<T> getHandlingClass();

    JSONObject serialize(T object, SerializerManager manager) throws Exception;

}
