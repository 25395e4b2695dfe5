package galnofen.bridgehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ObjectManager {
	/**
	 * Keyed by id, which is the identity hash unless another live object already holds that id
	 * (see getObjectID).
	 */
	private final static ConcurrentMap<Long, ObjectRef> m_ObjectCounts = new ConcurrentHashMap<Long, ObjectRef>();

	private ObjectManager() {
	}

	/**
	 * Check if object is in set.
	 * @param ObjectID ID of object.
	 * @return true if object is in set, false otherwise.
	 */
	public static boolean containsObject(long ObjectID) {
		return m_ObjectCounts.containsKey(ObjectID);
	}

	/**
	 * Check if object is in set.
	 * @param object object.
	 * @return true if object is in set, false otherwise.
	 */
	public static boolean containsObject(Object object) {
		return containsObject(getObjectID(object));
	}

	/**
	 * Get object by Id, if registered.
	 * @param ObjectID ID of the object.
	 * @return object or null if not in set.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getObject(long ObjectID) {
		final ObjectRef ref = m_ObjectCounts.get(ObjectID);
		// Only the bridge holds a strong reference to the object, which keeps it alive while
		// registered.
		return ref != null ? (T) ref.object() : null;
	}

	/**
	 * ID for an object: its identity hash code, unless that id holds another object.
	 * @param object Object to get Id for.
	 * @return The id of the object's entry; else its identity hashcode, or when another object
	 * holds that, the first free id above it in steps of 2^32, past every identity hash.
	 */
	public static long getObjectID(Object object) {
		long id = System.identityHashCode(object);
		ObjectRef ref = m_ObjectCounts.get(id);
		if (ref == null || ref.object() != object) {
			// An object whose identity hash was taken when it was retained has another id.
			for (Map.Entry<Long, ObjectRef> entry : m_ObjectCounts.entrySet()) {
				if (entry.getValue().object() == object) {
					return entry.getKey();
				}
			}
			while (m_ObjectCounts.containsKey(id)) {
				id += 1L << 32;
			}
		}
		return id;
	}

	/**
	 * Get retain count of an object by Id.
	 * @param ObjectID Id of object.
	 * @return retain count. 0 if object is not registered.
	 */
	public static int getRetainCount(long ObjectID){
		final ObjectRef ref = m_ObjectCounts.get(ObjectID);
		return ref != null ? ref.count() : 0;
	}

	/**
	 * Get retain count of an object.
	 * @param object object.
	 * @return retain count. 0 if object is not registered.
	 */
	public static int getRetainCount(Object object){
		return getRetainCount(getObjectID(object));
	}

	/**
	 * Calls release on an object, by object ID
	 * @param ObjectID ID of object.
	 * @return true if object was released, false if it is not in set.
	 */
	public static boolean releaseObject(long ObjectID) {
		boolean result = false;
		// Optimistic retry loop. The compare-and-swap uses ObjectRef.equals, so concurrent changes
		// to the count force a retry rather than a lost update.
		for (;;) {
			final ObjectRef ref = m_ObjectCounts.get(ObjectID);
			if (ref == null) {
				break;
			}
			else if (ref.count() == 1) {
				// When the count is 1 the entry is removed instead of being stored with count 0.
				// That way a registered entry always has a count of at least 1.
				if (m_ObjectCounts.remove(ObjectID, ref)) {
					result = true;
					break;
				}
			}
			else {
				if (m_ObjectCounts.replace(ObjectID, ref, ref.decremented())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Call release on an object, by object.
	 * @param object object.
	 * @return true if object was released, false if it is not in set.
	 */
	public static boolean releaseObject(Object object) {
		return releaseObject(getObjectID(object));
	}

	/**
	 * Retains an object, adding it to the set or increasing its retain count.
	 * @param object Object to retain
	 * @return Retained object's ObjectID
	 */
	public static long retainObject(Object object)
	{
		long result;
		// A null object is rejected and returns id 0. No entry is created.
		if (object == null) {
			LogUtil.e("Object cannot be null");
			result = 0;
		}
		else {
			result = getObjectID(object);
			for (;;) {
				final ObjectRef ref = m_ObjectCounts.get(result);
				if (ref == null) {
					// A new object starts with count 1. If another thread inserted first, the loop
					// retries and increments.
					if (m_ObjectCounts.putIfAbsent(result, new ObjectRef(object)) == null) {
						break;
					}
				}
				else if (ref.object() != object) {
					// Another object took the id meanwhile.
					result = getObjectID(object);
				}
				else if (m_ObjectCounts.replace(result, ref, ref.incremented())) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Immutable, so replace() can compare and swap whole snapshots. A count change is always a new
	 * instance.
	 */
	static class ObjectRef {
		private final Object m_Object;
		private final int m_Count;

		ObjectRef(Object object) {
			this(object, 1);
		}

		private ObjectRef(Object object, int count) {
			m_Object = object;
			m_Count = count;
		}

		int count() {
			return m_Count;
		}

		ObjectRef decremented() {
			return new ObjectRef(m_Object, m_Count - 1);
		}

		@Override
		public boolean equals(Object object) {
			// Reference equality on the object, so value-equal objects are still different refs.
			// Casting a non-ObjectRef throws.
			final ObjectRef rhs = (ObjectRef) object;
			return m_Count == rhs.m_Count && m_Object == rhs.m_Object;
		}

		@Override
		public int hashCode() {
			// This hash uses the object's own hashCode, not identity, while equals uses identity.
			// Equal refs still hash the same.
			return 31 * m_Object.hashCode() + m_Count;
		}

		ObjectRef incremented() {
			return new ObjectRef(m_Object, m_Count + 1);
		}

		Object object() {
			return m_Object;
		}
	}
}
