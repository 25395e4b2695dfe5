/*
 * Converts Java values to and from JSON-friendly forms for a bridge and back, through a set of
 * per-type serializers. The public serialize and deserialize methods hand off to
 * SerializationContext, which picks a converter from the value's class or the expected type.
 * Arrays go to the array serializer and plain strings, numbers and booleans pass through
 * unchanged. Anything else uses the first registered serializer whose key type matches; failing
 * that, a class counted as custom becomes an id reference held by ObjectManager. Container
 * serializers call back into SerializationContext for every element, so nesting is handled
 * recursively. JSON results travel wrapped under "value0".
 */
package galnofen.bridgehelper;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import java.lang.reflect.Array;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerializationHelper {
	/**
	 * Each subclass converts between a Java type IN and a JSON-friendly form OUT;
	 * SerializationContext calls them through raw types, so the OUT it passes must already match
	 * the subclass's OUT.
	 */
	abstract static class Serializer<IN, OUT> {
		/**
		 * Deserialize from type OUT -> IN
		 * @param input Result of serialising an IN value
		 * @param expectedType the type to deserialise to
		 * @return the deserialised value
		 * @throws Exception
		 */
		public abstract IN deserialize(OUT input,
				Type expectedType) throws Exception;
		/**
		 * Serialise type IN -> OUT
		 * @param input the value to serialise
		 * @return the serialised value
		 * @throws Exception
		 */
		public abstract OUT serialize(IN input) throws Exception;
	}

	/**
	 * Serialiser for Bundle <--> json object
	 *
	 */
	static class BundleSerializer extends Serializer<Bundle, String> {

		/**
		 * Rebuilds a Bundle key by key from a JSON object, choosing the put method from the parsed
		 * value's runtime type; unsupported values are logged and skipped, and a parse failure
		 * returns null instead of throwing.
		 */
		@Override
		public Bundle deserialize(String input, Type expectedType) {
			try {
				JSONObject obj = new JSONObject(input);
				Bundle bundle = new Bundle();
				
				Iterator<String> itr = obj.keys();
				
				while (itr.hasNext()) {
					String key = itr.next();
					Object value = obj.get(key);

					if (value instanceof String) {
						bundle.putString(key, (String) value);
					} else if (value instanceof Boolean) {
						bundle.putBoolean(key, (Boolean) value);
					} else if (value instanceof Integer) {
						bundle.putInt(key, (Integer) value);
					} else if (value instanceof Long) {
						bundle.putLong(key, (Long) value);
					} else if (value instanceof Double) {
						bundle.putDouble(key, (Double) value);
					} else if (value instanceof JSONObject) {
						// The has() check keeps a missing "base64" key from throwing in get();
						// such objects end up in the logged else branch below.
						Object base64 = ((JSONObject) value).has("base64") ? ((JSONObject) value).get("base64") : null;
						byte[] binary = null;
						
						if (base64 instanceof String) {
							try {
								// Base64.decode throws IllegalArgumentException on malformed
								// input, which leaves binary null, so the key is left out of the
								// Bundle.
								binary = Base64.decode(((JSONObject) value).getString("base64"), Base64.DEFAULT);
							} catch (IllegalArgumentException e) {
								LogUtil.e("Incorrect padding for base64 string");
							}
							
							if (binary != null) {
								bundle.putByteArray(key, binary);	
							} else {
								LogUtil.e("Invalid base64 value for key: " + key);
							}
						} else {
							LogUtil.e("Invalid json format for Bundle, values should strings, numbers or json objects containing a base64 encoded string with key \"base64\"");
						}
					} else {
						// Nested arrays and JSONObject.NULL land here and are dropped, so the
						// Bundle returned below can have fewer keys than the JSON.
						LogUtil.e("Invalid json format for Bundle, unknown value type: " + value.getClass().getName() + " for key " + key);
					}
				}
				
				return bundle;
			} catch (JSONException e) {
				LogUtil.e("Error parsing json: " + e.getMessage());
				return null;
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
				return null;
			}
		}

		@Override
		public String serialize(Bundle input) {
			// Values are written in the JSON object format that deserialize reads; binary values
			// become objects of the form {"base64": "<string>"}.
			try {
				JSONObject obj = new JSONObject();
				for (String key : input.keySet()) {
					Object value = input.get(key);
					if (value instanceof byte[]) {
						JSONObject binary = new JSONObject();
						binary.put("base64", Base64.encodeToString((byte[]) value, Base64.DEFAULT));
						obj.put(key, binary);
					} else {
						obj.put(key, value);
					}
				}
				return obj.toString();
			} catch (JSONException e) {
				LogUtil.e("Error building json: " + e.getMessage());
				return null;
			}
		}
	}

	/**
	 * Serialiser for Map <--> array
	 * 
	 * <Map<K, V>, JSONArray<MapElement<K, V>>>
	 */
	static class MapSerializer<K, V, T extends Map<K, V>> extends
			Serializer<T, JSONArray> {

		@Override
		@SuppressWarnings("unchecked")
		public T deserialize(JSONArray input, Type expectedType)
				throws Exception {
			// expectedType must be parameterized, such as Map<String, Integer>; its two type
			// arguments drive the recursive conversion of every key and value.
			TypeToken t2 = getTypeToken(expectedType);
			Type pt = (ParameterizedType) t2.getType();
			Type keyType = ((ParameterizedType) pt).getActualTypeArguments()[0];
			Type valueType = ((ParameterizedType) pt).getActualTypeArguments()[1];
			
			Map<K, V> map;
			// Interfaces and abstract types get a HashMap, which does not keep the array's order;
			// a concrete class is created through its public no-argument constructor.
			if (t2.getRawType().isInterface() || Modifier.isAbstract(t2.getRawType().getModifiers())) {
				map = new HashMap<K, V>();
			} else {
				map = (Map<K, V>) t2.getRawType().newInstance();
			}

			for (int i = 0; i < input.length(); i++) {
				JSONObject json = input.getJSONObject(i);
				K key = (K) SerializationContext.deserialize(json.get("key"),
						keyType);
				V value = (V) SerializationContext.deserialize(json.get("value"),
						valueType);
				// If two entries deserialize to equal keys, the later one replaces the earlier.
				map.put(key, value);
			}

			return (T) map;
		}

		@Override
		public JSONArray serialize(T input) throws Exception {
			// A map becomes an array of {"key","value"} objects rather than a JSON object, so
			// non-string keys survive; for example {1:"a"} becomes [{"key":1,"value":"a"}].
			JSONArray result = new JSONArray();
			for (Map.Entry<K, V> entry : input.entrySet()) {
				JSONObject json = new JSONObject();
				json.put("key", SerializationContext.serialize(entry.getKey()));
				json.put("value", SerializationContext.serialize(entry.getValue()));
				result.put(json);
			}

			return result;
		}
	}

	/**
	 * Deserialise Iterator<E>. This is treated like a List<E> but we
	 * use an Iterator when finished
	 */
	static class IteratorSerializer<E> extends Serializer<Iterator<E>, JSONArray> {

		@Override
		public Iterator<E> deserialize(JSONArray input, Type expectedType)
				throws Exception {
			// The whole array is read into a list first, and the iterator over that list is
			// returned.
			TypeToken t2 = getTypeToken(expectedType);
			Type pt = (ParameterizedType) t2.getType();
			Type valueType = ((ParameterizedType) pt).getActualTypeArguments()[0];
			List<E> list = new ArrayList<E>();
			
			for (int i = 0; i < input.length(); i++) {
				list.add((E) SerializationContext.deserialize(input.get(i), valueType));
			}
			
			return list.iterator();
		}

		@Override
		public JSONArray serialize(Iterator input) throws Exception {
			JSONArray result = new JSONArray();
			// Consumes the iterator, so the caller's iterator is exhausted once this returns.
			while (input.hasNext()) {
				result.put(SerializationContext.serialize(input.next()));
			}

			return result;
		}
	}

	/**
	 * Deserialise List<E>, Set<E> or another Collection<E>
	 */
	static class ListSerializer<E, T extends Collection<E>> extends
			Serializer<T, JSONArray> {

		@Override
		@SuppressWarnings("unchecked")
		public T deserialize(JSONArray input, Type expectedType)
				throws Exception {
			TypeToken t2 = getTypeToken(expectedType);
			Type pt = (ParameterizedType) t2.getType();
			Type valueType = ((ParameterizedType) pt).getActualTypeArguments()[0];
			Collection<E> list;
			
			// Interfaces and abstract collection types become a LinkedHashSet for sets and an
			// ArrayList otherwise; a concrete class must have a public no-argument constructor.
			if (t2.getRawType().isInterface() || Modifier.isAbstract(t2.getRawType().getModifiers())) {
				list = Set.class.isAssignableFrom(t2.getRawType()) ? new LinkedHashSet<E>() : new ArrayList<E>();
			} else {
				list = (Collection<E>) t2.getRawType().newInstance();
			}

			for (int i = 0; i < input.length(); i++) {
				// Elements are added in array order; a LinkedHashSet target drops duplicates, so
				// [1,1,2] read as a Set holds two elements.
				list.add((E) SerializationContext.deserialize(input.get(i), valueType));
			}

			return (T) list;
		}

		@Override
		@SuppressWarnings("unchecked")
		public JSONArray serialize(T input) throws Exception {
			JSONArray result = new JSONArray();
			for (E entry : input) {
				result.put(SerializationContext.serialize(entry));
			}

			return result;
		}
	}

	/**
	 * Deserialise T[]
	 */
	static class ArraySerializer<T> extends Serializer<T[], JSONArray> {

		@Override
		@SuppressWarnings("unchecked")
		public T[] deserialize(JSONArray input, Type expectedType)
				throws Exception {
			TypeToken t2 = getTypeToken(expectedType);
			// The element type comes from the raw array class, so any generic arguments of the
			// element type are not passed to the nested calls.
			Class<?> valueType = t2.getRawType().getComponentType();
			Object array = Array.newInstance(valueType, input.length());

			for (int i = 0; i < input.length(); i++) {
				// Array.set unboxes wrapper values when the component type is primitive.
				Array.set(array, i, SerializationContext.deserialize(input.get(i), valueType));
			}
			return (T[]) array;
		}

		@Override
		public JSONArray serialize(T[] input) throws Exception {
			JSONArray result = new JSONArray();
			for (T entry : input) {
				result.put(SerializationContext.serialize(entry));
			}
			return result;
		}
	}

	/**
	 * Serialise bridge objects
	 */
	static class BridgeObjectSerializer<T> extends Serializer<T, JSONObject> {
		@Override
		public T deserialize(JSONObject input, Type expectedType) throws Exception {
			// Looks up an object that serialize previously stored in ObjectManager, using the "id"
			// field of the reference.
			return (T) ObjectManager.getObject(input.getLong("id"));
		}

		@Override
		public JSONObject serialize(T input) throws Exception {
			JSONObject ref = new JSONObject();
			ref.put("class", Bridge.getAPIClassName(input.getClass()));
			// The object is retained in ObjectManager, and the id returned here is what
			// deserialize later reads back.
			ref.put("id", ObjectManager.retainObject(input));
			return ref;
		}
	}

	static class EnumSerializer<T extends Enum<T>> extends
			Serializer<T, Integer> {

		@Override
		@SuppressWarnings("unchecked")
		public T deserialize(Integer input, Type expectedType) throws Exception {
			T[] enumConstants = (T[]) getTypeToken(expectedType)
					.getRawType()
					.getEnumConstants();

			// An ordinal at or past the number of constants falls back to the first constant; with
			// three constants, input 5 yields constant 0.
			if (input < enumConstants.length) {
				return enumConstants[input];
			}
			return enumConstants[0];
		}

		@Override
		public Integer serialize(T input) {
			return input.ordinal();
		}
	}

	static class CallbackProxySerializer<T extends CallbackProxy> extends
			Serializer<T, Integer> {
		@Override
		public T deserialize(Integer input, Type expectedType) throws Exception {
			// The expected class needs a public constructor taking a single int, which receives
			// the callback id.
			return (T) getTypeToken(expectedType).getRawType()
					.getConstructor(int.class).newInstance(input);
		}

		@Override
		public Integer serialize(T input) {
			return input.callbackId();
		}
	}

	static class JsonArraySerializer extends Serializer<JSONArray, String> {
		@Override
		public JSONArray deserialize(String input, Type expectedType)
				throws Exception {
			return new JSONArray(input);
		}

		@Override
		public String serialize(JSONArray input) {
			// Returns a String, so a JSONArray given to the outer serialize travels as text and is
			// not wrapped under "value0".
			return input.toString();
		}
	}

	static class JsonObjectSerializer extends Serializer<JSONObject, String> {
		@Override
		public JSONObject deserialize(String input, Type expectedType)
				throws Exception {
			return new JSONObject(input);
		}

		@Override
		public String serialize(JSONObject input) {
			return input.toString();
		}
	}

	static class UriSerializer extends Serializer<Uri, String> {
		@Override
		public Uri deserialize(String input, Type expectedType) {

			return Uri.parse(input);
		}

		@Override
		public String serialize(Uri input) {

			return input.toString();
		}
	}

	static class DateSerializer extends Serializer<Date, Long> {
		@Override
		public Date deserialize(Long input, Type expectedType) {

			return new Date(input);
		}

		@Override
		public Long serialize(Date obj) {

			// Milliseconds since the epoch; deserialize rebuilds the same instant, so new Date(0)
			// round-trips through 0.
			return obj.getTime();
		}
	}

	/**
	 * Chooses a serializer for each value or expected type and is the point that every container
	 * serializer re-enters for its elements.
	 */
	private static class SerializationContext {
		
		/**
		 * Insertion order matters: the lookup takes the first key assignable from the class, so a
		 * type that is both a Collection and an Iterator is handled as a Collection.
		 */
		static Map<Class<?>, Serializer> sSerializers;
		static BridgeObjectSerializer<Object> sBridgeObjectSerialiser;
		static ArraySerializer<Object> sArraySerialiser;
		
		static {
			sSerializers = new LinkedHashMap<Class<?>, Serializer>();
			sBridgeObjectSerialiser = new BridgeObjectSerializer<Object>();
			sArraySerialiser = new ArraySerializer<Object>();
			sSerializers.put(Date.class, new DateSerializer());
			sSerializers.put(JSONArray.class, new JsonArraySerializer());
			sSerializers.put(JSONObject.class, new JsonObjectSerializer());
			sSerializers.put(Map.class, new MapSerializer());
			sSerializers.put(Collection.class, new ListSerializer());
			sSerializers.put(Iterator.class, new IteratorSerializer());
			sSerializers.put(Enum.class, new EnumSerializer());
			sSerializers.put(CallbackProxy.class, new CallbackProxySerializer());
			sSerializers.put(Uri.class, new UriSerializer());
			sSerializers.put(Bundle.class, new BundleSerializer());
		}
		
		/**
		 * 
		 * @param input the serialised value
		 * @param expectedType the type to deserialise to
		 * @return the deserialised value
		 * @throws Exception if no deserialiser exists for the type
		 */
		public static Object deserialize(Object input, Type expectedType) throws Exception {
			Object ret = null;
			if (input == null) {
				ret = null;
			} else {
				// Checks run in a fixed order: arrays, then simple types, then the registry, then
				// custom classes.
				Class<?> expectedClass = getTypeToken(expectedType).getRawType();
				if (expectedClass.isArray()) {
					ret = sArraySerialiser.deserialize((JSONArray)input, expectedType);
				} else if (!isSimpleType(expectedClass)) {
					boolean haveSerialiser = false;
					for (Map.Entry<Class<?>, Serializer> entry : sSerializers.entrySet()) {
						if (entry.getKey().isAssignableFrom(expectedClass)) {
							haveSerialiser = true;
							ret = entry.getValue().deserialize(input, expectedType);
							break;
						}
					}	
					if (!haveSerialiser) {
						if (isCustomClass(expectedClass)) {
							// Custom classes are expected to arrive as the {"class","id"}
							// reference that BridgeObjectSerializer writes.
							ret = sBridgeObjectSerialiser.deserialize((JSONObject)input, expectedType);
						} else {
							throw new Exception("No deserialiser for type: " + expectedClass.getCanonicalName());
						}					
					}
				} else {
					// Simple types are returned exactly as received, with no conversion between
					// numeric wrapper types.
					ret = input;
				}
			}
			return ret;
		}

		public static Object serialize(Object input) throws Exception {
			Object ret = null;
			if (input == null) {
				ret = null;
			} else {
				Class<?> inputClass = input.getClass();
				if (inputClass.isArray()) {
					ret = sArraySerialiser.serialize((Object[])input);
				} else if (!isSimpleType(inputClass)) {
					boolean haveSerialiser = false;
					for (Map.Entry<Class<?>, Serializer> entry : sSerializers.entrySet()) {
						if (entry.getKey().isAssignableFrom(inputClass)) {
							haveSerialiser = true;
							ret = entry.getValue().serialize(input);
							break;
						}
					}
					if (!haveSerialiser) {
						if (isCustomClass(inputClass)) {
							ret = sBridgeObjectSerialiser.serialize(input);
						} else {
							// Unlike deserialize, which throws for an unknown type, serialization
							// falls back to toString, so a Character (not simple, not registered)
							// is sent as its text.
							ret = input.toString();
						}
					}
				} else {
					ret = input;
				}
			}
			return ret;
		}
	}

	/**
	 * Because && binds tighter than ||, the Enum exclusion narrows only the custom-class term;
	 * collections, iterators, maps and arrays qualify whatever else holds.
	 */
	private static boolean isSerializedAsCustomJson(Class<?> clazz) {
		return Collection.class.isAssignableFrom(clazz)
				|| Iterator.class.isAssignableFrom(clazz)
				|| Map.class.isAssignableFrom(clazz)
				|| clazz.isArray()
				|| ((isCustomClass(clazz)) && !CallbackProxy.class
						.isAssignableFrom(clazz))
				&& !Enum.class.isAssignableFrom(clazz);
	}
	@SuppressWarnings("unchecked")
	public static <T> T deserialize(Object input, TypeToken<T> expectedType)
			throws Exception {
		if (input == null) {
			return null;
		}
		T ret = null;
		// For these types the input must be a JSON string, the form produced by serialize, with
		// the payload under "value0".
		if (isSerializedAsCustomJson(expectedType.getRawType()))
		{
			Object customJson;
			JSONObject responseJson = new JSONObject(((String) input));
			// opt returns null for a missing key, in which case the whole parsed object is used as
			// the payload.
			Object k = responseJson.opt("value0");
			if (k != null) {
				customJson = k;
			} else {    // no "value0" wrapper, use the whole object
				customJson = responseJson;
			}
			ret = (T)SerializationContext.deserialize(customJson, expectedType.getType());			
		} else {
			ret = (T)SerializationContext.deserialize(input, expectedType.getType());			
		}
		return ret;
	}

	/**
	 * Serialise the input; json results are wrapped under "value0" and
	 * returned as a json string
	 * 
	 * @param input the value to serialise
	 * @return the serialised value
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static <T> T serialize(Object input, Class<T> clazz)
			throws Exception {
		// clazz only fixes the return type and is never checked; simple values come back as they
		// are, while JSON results become a string such as {"value0":[1,2]} for a list of 1 and 2.
		if (input == null) {
			return null;
		}
		Object serializedObj = SerializationContext.serialize(input);
		if (serializedObj instanceof JSONObject || serializedObj instanceof JSONArray)
		{
			JSONObject serRoot = new JSONObject();
			serRoot.put("value0", serializedObj);	
			serializedObj = serRoot.toString();
		}

		return (T) serializedObj;
	}

	public static <T> boolean isSimpleType(Class<T> clazz) {
		// Number covers every numeric wrapper including BigDecimal, but Character is neither
		// primitive nor a Number and so does not count as simple.
		return (clazz.equals(String.class) || clazz.isPrimitive()
				|| Number.class.isAssignableFrom(clazz) || Boolean.class
					.isAssignableFrom(clazz));
	}

	/**
	 * Recursively serialize the javascript value output into proper json or
	 * bridge reference pointer if a non-simple type
	 * 
	 * @param javascriptValue the value to serialise
	 * @return json string with the serialised value under "value0"
	 * @throws Exception
	 */
	public static String serializeAsBridgeResult(Object javascriptValue)
			throws Exception {
		// Unlike serialize, this always wraps the result; a null value is not stored by
		// JSONObject.put, so a null result yields "{}".
		Object serializedObj = SerializationContext.serialize(javascriptValue);
		JSONObject bridgeResult = new JSONObject();
		bridgeResult.put("value0", serializedObj); // Value0: bridgeResult[0]
		return bridgeResult.toString();
	}

	public static String serializeThrownException(Exception ex) {
		// The empty string is returned if building the JSON fails.
		String thrownJson = "";
		try {
			JSONObject javascriptException = new JSONObject();
			JSONObject code = new JSONObject();
			code.put("class", Bridge.getAPIClassName(ex.getClass()));
			// A null message is not stored by put, so the "msg" key is then absent.
			code.put("msg", ex.getMessage());
			javascriptException.put("exception", code);
			thrownJson =  javascriptException.toString();
		} catch (Exception javaEx) {
			LogUtil.e("Error serializing thrown exception: ", javaEx);
		}
		return thrownJson;
	}

	private static TypeToken<?> getTypeToken(Type type) {
		// Gson's TypeToken supplies both the raw class and the full generic type that the
		// container serializers read their type arguments from.
		return TypeToken.get(type);
	}
	
	private static boolean isCustomClass(Class<?> clazz) {
		// Counts a class as custom if its package name starts with "galnofen." or its name
		// contains "Test" anywhere, so a class named MyTestHelper qualifies in any package.
		return (clazz.getPackage().getName().startsWith("galnofen.") || clazz.getName().contains("Test"));
	}
}
