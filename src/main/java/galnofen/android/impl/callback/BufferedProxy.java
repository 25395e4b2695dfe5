/*
 * Records calls to methods of one target class and replays them later on an instance of that
 * class. cacheInvocation checks the method, Java-serializes its arguments into a Base64 string
 * inside an Invocation, and stores it under a new short id. flushToInstance walks the shared
 * id-to-Invocation map, decodes each argument list and calls the method by reflection. Only calls
 * that succeed are removed from the map, so failed calls stay queued for the next flush.
 */
package galnofen.android.impl.callback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import galnofen.android.InvalidArgumentException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.UUIDGenerator;

import util.Base64;

public class BufferedProxy {

	private final Logger LOGGER = new Logger(getClass());

	/**
	 * Every cached method must be declared by exactly this class, and every flush target must be
	 * an instance of it.
	 */
	private Class targetClass;

	/**
	 * Maps call id to a pending Invocation. An entry leaves the map only when it is replayed
	 * successfully.
	 */
	private ConcurrentHashMap<String, Invocation> invocationCache = new ConcurrentHashMap<String, Invocation>();

	public BufferedProxy(Class targetClass) {
		this.targetClass = targetClass;
	}

	/**
	 * Returns false instead of throwing. Bad parameters, a method that can't be found, and
	 * exceptions thrown by the target method are all caught and logged here. The immediate flag is
	 * not read.
	 */
	private boolean invoke(Object target, String callId, Invocation invocation,
			boolean immediate) {
		try {
			// getArgs decodes the stored string on every call, so a failed decode returns null and
			// rejects the call here. The arguments are decoded once for this check and again on
			// the next line.
			if (!((callId) != null && target != null
					&& targetClass.isInstance(target) && invocation.getArgs() != null)) {
				throw ExceptionManager
						.newException(
								InvalidArgumentException.class,
								String.format(
										"invalid params for execute an invocation: callId=%s, target=%s, classMatched=%s, args=%s",
										callId, target,
										targetClass.isInstance(target),
										invocation.getArgs()));
			}
			Object[] args = invocation.getArgs();
			// The method is found by the parameter types recorded when the call was cached.
			targetClass.getMethod(invocation.method, invocation.paramTypes).invoke(target,
					args);
			return true;
		} catch (Exception e) {
			LOGGER.e("failed to invoke to Target");
			LOGGER.e(e);
			return false;
		}
	}

	private void removeInvocation(String callId) {
		invocationCache.remove(callId);
	}

	private void saveInvocation(String callId, Invocation invocation) {
		invocationCache.put(callId, invocation);
	}

	/**
	 * Arguments must be Serializable because they are written with Java serialization at this
	 * point, not when the call is replayed. A method declared by any other class makes Invocation
	 * throw InvalidArgumentException before anything is cached. The returned id is the key that
	 * flushToInstance later reports.
	 */
	public String cacheInvocation(Method method, Serializable... args)
			throws InvalidArgumentException {
		Invocation invocation = new Invocation(targetClass, method, args);
		String callId = UUIDGenerator.generateShortUUID();
		saveInvocation(callId, invocation);
		LOGGER.d("caching invocation: %s", invocation);
		return callId;
	}

	/**
	 * The call id is removed and reported only when invoke returned true; a failed call stays
	 * cached for a later flush.
	 */
	public synchronized ArrayList<String> flushToInstance(Object target) {
		ArrayList<String> callIdsWereInvoked = new ArrayList<String>();
		synchronized (this) {
			// Iterating the keySet of a ConcurrentHashMap is weakly consistent, so removing
			// entries inside the loop does not throw. Calls cached concurrently through the
			// unsynchronized cacheInvocation may or may not be seen in this pass.
			for (String callId : invocationCache.keySet()) {
				try {
					Invocation invocation = invocationCache.get(callId);
					LOGGER.d("BufferedProxy invoking callId:%s invocation:%s",
							callId, invocation);
					if (!invoke(target, callId, invocation, false)) {
						continue;
					}
					removeInvocation(callId);
					// invoked, add into list
					callIdsWereInvoked.add(callId);
				} catch (Exception e) {
					LOGGER.e(e);
				}
			}
		}
		return callIdsWereInvoked;
	}

	/**
	 * Holds the method name and parameter types rather than the Method itself, plus the arguments
	 * as one encoded string.
	 */
	private class Invocation implements Serializable {

		String targetClassName;

		String method;

		Class[] paramTypes;

		String args;

		private Invocation(Class targetClazz, Method method,
				Serializable... args) throws InvalidArgumentException {
			// Compares the declaring class by identity, so a method inherited from a superclass is
			// rejected even though it can be called on the target.
			if (method.getDeclaringClass() != targetClazz) {
				throw ExceptionManager.newException(
						InvalidArgumentException.class, "Method "
								+ method.toString()
								+ " is not a member of class "
								+ targetClazz.getSimpleName());
			}
			// The class name is used only by toString.
			targetClassName = targetClazz.getCanonicalName();
			this.method = method.getName();
			this.paramTypes = method.getParameterTypes();
			// If encoding fails, args stays null and invoke later rejects the call.
			this.args = encodeObjectsToString(args);
		}

		/**
		 * Reads objects until an EOFException marks the end of the stream. Any other failure is
		 * logged and returns null. Example: three written arguments give three readObject calls,
		 * then EOF, then an array of length 3.
		 */
		private Object[] decodeObjectsFromString(String encodedObjects) {
			Object[] objects = null;
			try {
				ArrayList<Object> ret = new ArrayList<Object>();
				byte[] obectsBytes = util.Base64.decode(encodedObjects);
				ObjectInputStream objectInputStream = new ObjectInputStream(
						new ByteArrayInputStream(obectsBytes));
				try {
					while (true) {
						ret.add(objectInputStream.readObject());
					}
				} catch (EOFException exception) {
					objectInputStream.close();
					objects = ret.toArray();
				}
			} catch (Exception e) {
				LOGGER.e(e);
			}
			return objects;
		}

		/**
		 * Writes each argument in order into one ObjectOutputStream, then Base64-encodes the
		 * bytes. With zero arguments only the stream header is written, so decoding gives an empty
		 * array, not null.
		 */
		private String encodeObjectsToString(Serializable... objects) {
			String encoded = null;
			try {
				List<Serializable> objects1 = Arrays.asList(objects);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(
						bos);
				for (Object object1 : objects1) {
					objectOutputStream.writeObject(object1);
				}
				// Closing flushes the stream's buffered data before the bytes are taken. Without
				// it, toByteArray could miss the last objects.
				objectOutputStream.close();
				encoded = util.Base64.encodeToString(bos.toByteArray(), false);
			} catch (IOException e) {
				LOGGER.e(e);
			}
			return encoded;
		}

		public Object[] getArgs() {
			return decodeObjectsFromString(args);
		}

		@Override
		public String toString() {
			// Shows the encoded argument string, not the decoded values.
			return String.format("[Invocation] class:%s method:%s args:%s",
					targetClassName, method, args);
		}

	}

}
