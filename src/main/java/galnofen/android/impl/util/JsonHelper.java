/*
 * Converts Android Bundles and plain Java lists and maps into org.json values, merges JSON trees,
 * and reads nested values without throwing. traverse walks a key path and wraps what it finds in
 * JsonValue. JsonValue's as* readers coerce that value to a type and fall back to a caller default
 * on a JSON null, a missing key or a failed conversion. Two private sentinel classes tell those
 * cases apart, and the missing-key sentinel also counts as null. The collection and iterator
 * classes expose JSONObject entries and JSONArray elements as Iterables, passing each wrapped
 * value through a caller-supplied mapping function.
 */
package galnofen.android.impl.util;

import android.os.Bundle;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class JsonHelper {

	/**
	 * Shared by every JsonValue: conversion failures are logged at debug level and Bundle parse
	 * failures at error level.
	 */
	private static Logger log = new Logger(JsonHelper.class);

	// ////////////////////////////////////////////////////////
	public static class JsonValue {

		/**
		 * traverse replaces null and JSONObject.NULL with JVALUE_NULL, but the iterators pass
		 * opt() results straight in, so null and JSONObject.NULL can also arrive here.
		 */
		Object obj;
		public JsonValue(Object obj) {
			this.obj = obj;
		}

		public boolean asBoolean() {
			return asBoolean(false);
		}

		/**
		 * A Boolean is returned as is, and anything else is cast to String and parsed, so only
		 * "true" in any letter case gives true. A Number fails the cast and returns dft, as does a
		 * missing key, because JsonKeyNotExist is a JsonValueNull.
		 */
		public boolean asBoolean(boolean dft) {
			try {
				if (obj instanceof JsonValueNull)
					return dft;
				else if (obj instanceof Boolean)
					return (Boolean) obj;
				else
					return Boolean.parseBoolean((String) obj);
			} catch (Exception e) {
				log.d(e);
			}
			return dft;
		}

		public double asDouble() {
			return asDouble(0d);

		}

		/**
		 * A Number is widened and a String is parsed, so "2.5" gives 2.5. An unparsable string or
		 * any other type lands in the catch and returns dft.
		 */
		public double asDouble(double dft) {
			try {
				if (obj instanceof JsonValueNull)
					return dft;
				else if (obj instanceof Number)
					return ((Number) obj).doubleValue();
				else
					return Double.parseDouble((String) obj);
			} catch (Exception e) {
				log.d(e);
			}
			return dft;
		}

		public int asInt() {
			return asInt(0);
		}

		/**
		 * intValue truncates, so 3.9 gives 3, but the string "3.9" fails parseInt and returns dft.
		 * Unlike the other readers, this one logs the offending value's text rather than the
		 * exception.
		 */
		public int asInt(int dft) {
			try {
				if (obj instanceof JsonValueNull)
					return dft;
				else if (obj instanceof Number)
					return ((Number)obj).intValue();
				else
					return Integer.parseInt((String)obj);
			} catch (Exception e) {
				String s = obj == null ? "null" : obj.toString();
				log.d(s + " is not an Integer.");
			}
			return dft;
		}

		public JSONArray asJSONArray() {
			return asJSONArray(null);
		}

		/**
		 * Only a real JSONArray is returned. A string holding array text is not parsed, unlike in
		 * asJSONObject.
		 */
		public JSONArray asJSONArray(JSONArray dft) {
			try {
				if (obj instanceof JsonValueNull)
					return dft;
				else if (obj instanceof JSONArray)
					return (JSONArray)obj;
			} catch (Exception e) {
				log.d(e);
			}
			return dft;
		}

		public JSONObject asJSONObject() {
			return asJSONObject(null);
		}

		/**
		 * A String is parsed as JSON text, so "{\"a\":1}" yields an object. Unparsable text or a
		 * non-string type returns dft.
		 */
		public JSONObject asJSONObject(JSONObject dft) {
			try {
				if (obj instanceof JsonValueNull)
					return dft;
				else if (obj instanceof JSONObject)
					return (JSONObject)obj;
				else
					return new JSONObject((String)obj);
			} catch (Exception e) {
				log.d(e);
			}
			return dft;
		}

		public long asLong() {
			return asLong(0L);
		}

		/**
		 * Same rules as asInt but with long range, so "3000000000" parses here while it would fail
		 * in asInt.
		 */
		public long asLong(long dft) {
			try {
				if (obj instanceof JsonValueNull)
					return dft;
				else if (obj instanceof Number)
					return ((Number) obj).longValue();
				else
					return Long.parseLong((String) obj);
			} catch (Exception e) {
				log.d(e);
			}
			return dft;
		}

		public String asString() {
			return asString(null);
		}

		/**
		 * Any other value is rendered with String.valueOf, so numbers and nested objects become
		 * their JSON text, and a raw null obj becomes the text "null" rather than dft.
		 */
		public String asString(String dft) {
			try {
				if (obj instanceof JsonValueNull)
					return dft;
				else if (obj instanceof String)
					return (String)obj;
				else
					return String.valueOf(obj);
			} catch (Exception e) {
				log.d(e);
			}
			return dft;
		}

		public Object getObj() {
			return obj;
		}

		/**
		 * False only for a missing key; a key that is present but holds JSON null still exists.
		 */
		public boolean isExist() {
			return !(obj instanceof JsonKeyNotExist);
		}

		/**
		 * True for both JSON null and a missing key, since JsonKeyNotExist extends JsonValueNull.
		 */
		public boolean isNull() {
			return obj instanceof JsonValueNull;
		}
		

		public boolean isString() {
			return obj instanceof String;
		}
	}

	// ////////////////////////////////////////////////////////
	private static class JsonValueNull {
	}

	/**
	 * Extending JsonValueNull lets the as* readers' single instanceof check cover missing keys as
	 * well.
	 */
	private static final class JsonKeyNotExist extends JsonValueNull {

	}
	// ///////////////////////////////////////////////////////
	public static final JSONObject NULL_OBJ = new JSONObject();
	public static final JSONArray NULL_ARR = new JSONArray();

	/**
	 * Single shared sentinel instances; all checks against them use instanceof.
	 */
	private static final Object JVALUE_NULL = new JsonValueNull();
	private static final Object JKEY_NOT_EXIST = new JsonKeyNotExist();

	/**
	 * Construct a JSON Object with Bundle data
	 */
	public static JSONObject fromBundle(Bundle b) {
		JSONObject evt = new JSONObject();

		for (String key : b.keySet()) {

			try {
				// Every value is turned into text, and text starting with { or [ is reparsed into
				// a JSONObject or JSONArray. If such text is not valid JSON, the key is logged and
				// left out.
				Object v = b.get(key);

				String str = String.valueOf(v);

				if (str.startsWith("{")) {
					v = new JSONObject(str);
				} else if (str.startsWith("[")) {
					v = new JSONArray(str);
				}
				// putOpt leaves out a key whose value is null.
				evt.putOpt(key, v);

			} catch (JSONException e) {
				log.e(e);
			}
		}
		return evt;
	}

	@SuppressWarnings("rawtypes")
	public static JSONArray getJSON(List source) throws JSONException {
		// Recurses into nested Lists and Maps, and turns a Java null into JSONObject.NULL so the
		// element keeps its position.
		JSONArray arr = new JSONArray();
		for (Object val : source) {
			Object jsonValue;
			if (val instanceof List) {
				jsonValue = getJSON((List) val);
			} else if (val instanceof Map) {
				jsonValue = getJSON((Map) val);
			} else {
				jsonValue = val != null ? val : JSONObject.NULL;
			}
			arr.put(jsonValue);
		}
		return arr;
	}

	@SuppressWarnings("rawtypes")
	public static JSONObject getJSON(Map<String, Object> source) throws JSONException {
		// Same conversion for maps; JSONObject.NULL keeps a key with a null value present in the
		// output.
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> e : source.entrySet()) {
			Object val = e.getValue();
			if (val instanceof List) {
				JSONArray arr = getJSON((List) val);
				json.put(e.getKey(), arr);
			} else if (val instanceof Map) {
				json.put(e.getKey(), getJSON((Map) val));
			} else {
				json.put(e.getKey(), val != null ? val : JSONObject.NULL);
			}
		}
		return json;
	}

	/**
	 * Appends b's elements to a in place and returns a; b is only read.
	 */
	public static JSONArray mergeJSONArray(JSONArray a, JSONArray b) {

		try {
			for (int i = 0; i < b.length(); i++) {

				a.put(b.get(i));

			}
		}

		catch (JSONException e) {

			e.printStackTrace();
		}

		return a;

	}

	/**
	 * Values from later sources win for scalars and mismatched types, so {a:1} then {a:2} gives
	 * a:2, while {a:[1]} then {a:[2]} gives a:[1,2].
	 */
	public static JSONObject mergeJSONObject(JSONObject... srcArr) {

		// nested objects are merged recursively, nested arrays are concatenated
		JSONObject merged = new JSONObject();
		for (JSONObject src : srcArr) {
			Iterator<String> it = src.keys();
			while (it.hasNext()) {
				String k = it.next();
				try {
					Object v = src.get(k);
					if (!merged.has(k)) {
						merged.put(k, v);
						continue;
					}
					Object x = merged.get(k);
					if (x instanceof JSONObject && v instanceof JSONObject) {
						JSONObject vo = (JSONObject) v;
						JSONObject xo = (JSONObject) x;
						merged.put(k, mergeJSONObject(xo, vo));
					} else if (x instanceof JSONArray && v instanceof JSONArray) {
						JSONArray vo = (JSONArray) v;
						JSONArray xo = (JSONArray) x;
						// mergeJSONArray appends into xo, the array already held under k, so no
						// put is needed; the first source's array is the one extended.
						mergeJSONArray(xo, vo);

					} else {
						merged.put(k, v);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		return merged;

	}

	/**
	 * For {"user":{"name":"x"}} with keys "user","name", this returns "x". With {"user":"s"}, the
	 * second step meets a String and reports a missing key. With no keys at all, json itself is
	 * wrapped.
	 */
	public static JsonValue traverse(JSONObject json, String... keys) {
		try {
			Object obj = json;

			for (int i = 0; i < keys.length; i++) {

				// An intermediate value that is null, JSON null or not an object ends the walk as
				// a missing key.
				if (obj == null || obj.equals(JSONObject.NULL) || !(obj instanceof JSONObject)) {
					return new JsonValue(JKEY_NOT_EXIST);
				}

				JSONObject o = (JSONObject) obj;
				if (!o.has(keys[i])) {
					// The sentinel survives the null check below because it is neither null nor
					// JSONObject.NULL.
					obj = JKEY_NOT_EXIST;
					break;
				} else {
					obj = o.get(keys[i]);
				}
			}
			
			// A key that is present but null is reported as JVALUE_NULL, not as missing.
			if (obj == null || obj.equals(JSONObject.NULL)) {
				obj = JVALUE_NULL;
			}

			return new JsonValue(obj);
		} catch (JSONException e) {
			log.d(e.getMessage());
		}
		return new JsonValue(JKEY_NOT_EXIST);

	}
	
	// /////////////////////////////////////////////////////////////////////
	public static interface JSONObjectMappingFunc<T> extends
			MappingFunc<T, Map.Entry<String, JsonValue>> {

	};

	/**
	 * Array variant: the function receives each element wrapped in a JsonValue.
	 */
	public static interface JSONArrayMappingFunc<T> extends
			MappingFunc<T, JsonValue> {
	};

	/**
	 * Turns an input V into a T; the object variant receives the key together with the wrapped
	 * value.
	 */
	public static interface MappingFunc<T, V> {
		T map(V v);
	}

	// /////////////////////////////////////////////////////////////////////
	public static class JSONObjectCollection<T> implements
			Iterable<Map.Entry<String, T>> {

		/**
		 * Each iterator() call starts a fresh JSONObjectIterator over the object's current keys.
		 */
		private final JSONObject jsonObject;
		private final JSONObjectMappingFunc<T> func;

		public JSONObjectCollection(JSONObject jsonObject,
				JSONObjectMappingFunc<T> func) {
			this.jsonObject = jsonObject;
			this.func = func;
		}

		@Override
		public Iterator<Map.Entry<String, T>> iterator() {
			return new JSONObjectIterator<T>(jsonObject, func);
		}

	}

	/**
	 * Same walk as JSONObjectCollection, but the keys are dropped and only the mapped values are
	 * yielded.
	 */
	public static class JSONObjectReducer<T> implements
			Iterable<T> {

		private final JSONObject jsonObject;
		private final JSONObjectMappingFunc<T> func;

		public JSONObjectReducer(JSONObject jsonObject,
				JSONObjectMappingFunc<T> func) {
			this.jsonObject = jsonObject;
			this.func = func;
		}

		@Override
		public Iterator<T> iterator() {
			return new JSONObjectIteratorReducer<T>(new JSONObjectIterator<T>(jsonObject, func));
		}

	}	
	
	public static class JSONArrayCollection<T> implements Iterable<T> {

		private final JSONArray jsonArray;
		private final JSONArrayMappingFunc<T> mappingFunc;
		
		public JSONArrayCollection(JSONArray jsonArray,
				JSONArrayMappingFunc<T> mappingFunc) {
			this.jsonArray = jsonArray;
			this.mappingFunc = mappingFunc;
		}

		@Override
		public Iterator iterator() {
			return new JSONArrayIterator<T>(jsonArray, mappingFunc);
		}

	}


	// /////////////////////////////////////////////////////////////
	public static class JSONObjectIteratorReducer<T> implements
			Iterator<T> {
		private final JSONObjectIterator<T> it;

		public JSONObjectIteratorReducer(JSONObjectIterator<T> it) {
			this.it = it;
		}

		@Override
		public boolean hasNext() {
			return it.hasNext();
		}

		@Override
		public T next() {
			return it.next().getValue();
		}

		@Override
		public void remove() {
			it.remove();
		}

	}
	
	// /////////////////////////////////////////////////////////////
	public static class JSONObjectIterator<T> implements
			Iterator<Map.Entry<String, T>> {
		private final JSONObject jsonObject;
		private final Iterator<String> keys;
		private final JSONObjectMappingFunc<T> mappingFunc;

		public JSONObjectIterator(JSONObject jsonObject,
				JSONObjectMappingFunc<T> mappingFunc) {
			this.jsonObject = jsonObject;
			this.mappingFunc = mappingFunc;
			// The key iterator is captured here, so remove() acts through it on the object's key
			// set.
			this.keys = jsonObject.keys();
		}

		@Override
		public boolean hasNext() {
			return keys.hasNext();
		}

		@Override
		public Map.Entry<String, T> next() {
			// Values are wrapped exactly as opt returns them, without traverse's sentinel step, so
			// a JSON null reaches the function as JSONObject.NULL and isNull() reports false.
			String key = keys.next();
			return new AbstractMap.SimpleEntry<String, T>(key,
					this.mappingFunc.map(new AbstractMap.SimpleEntry<String, JsonValue>(
							key, new JsonValue(jsonObject.opt(key)))));
		}

		@Override
		public void remove() {
			keys.remove();
		}

	}

	// /////////////////////////////////////////////////////////////
	public static class JSONArrayIterator<T> implements
			Iterator<T> {

		/**
		 * Cursor into the array. hasNext compares it against the current length, so elements
		 * appended during the walk are also visited.
		 */
		private AtomicInteger index = new AtomicInteger(0);
		private final JSONArrayMappingFunc<T> mappingFunc;
		private final JSONArray jsonArray;

		public JSONArrayIterator(JSONArray jsonArray, JSONArrayMappingFunc<T> mappingFunc) {
			this.jsonArray = jsonArray;
			this.mappingFunc = mappingFunc;
		}

		@Override
		public boolean hasNext() {
			return jsonArray.length() > index.get();
		}

		@Override
		public T next() {
			// getAndAdd hands back the current index and then advances it. Past the end, opt
			// yields null, which gets wrapped.
			return mappingFunc.map(new JsonValue(jsonArray
					.opt(index.getAndAdd(1))));
		}

		@Override
		public void remove() {
		}
	}
}
