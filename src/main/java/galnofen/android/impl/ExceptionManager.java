/*
 * All static entry points delegate to one singleton, whose constructor registers the SDK.MODULE
 * entry. A message is prefixed with the description registered for the class, or for a
 * product.status key. With neither a description nor a message, the text falls back to "Internal
 * error.". Exceptions are built by finding a constructor reflectively, making it accessible and
 * invoking it. Any failure is logged and yields null, so callers can receive null. The three maps
 * are concurrent, so registration may run alongside creation.
 */
package galnofen.android.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

import galnofen.android.GalnofenException;
import galnofen.android.impl.util.Logger;

/**
 * Builds GalnofenException subclasses by reflection, adding registered descriptions to messages.
 * Keys map to a class and a description; a class maps back to its last registered key.
 */
public class ExceptionManager {

	/**
	 * Text used when no description and no message are available, and by generate when its first
	 * argument is null.
	 */
	private static final String INTERNAL_ERROR = "Internal error.";
	private static final String UNKNOWN_ERROR = "Unknown error.";
	private final static Logger LOGGER = new Logger(ExceptionManager.class,
			"EXCEPTIONS");
	/**
	 * Created when the class loads, which also registers the default SDK.MODULE entry.
	 */
	private static ExceptionManager INSTANCE = new ExceptionManager();
	/**
	 * Registry key to exception class.
	 */
	private final ConcurrentHashMap<String, Class<? extends GalnofenException>> exceptionMap = new ConcurrentHashMap<String, Class<? extends GalnofenException>>();
	/**
	 * Class to the key it was last registered under; registering one class under a second key
	 * replaces the first for constructMessage.
	 */
	private final ConcurrentHashMap<Class<? extends GalnofenException>, String> reverseExceptionMap = new ConcurrentHashMap<Class<? extends GalnofenException>, String>();
	/**
	 * Registry key to description text.
	 */
	private final ConcurrentHashMap<String, String> messageMap = new ConcurrentHashMap<String, String>();

	private ExceptionManager() {
		// create a default register
		registerMessageForClass("SDK.MODULE", "Module not found.",
				ModuleNotFoundException.class);
	}

	private <T extends GalnofenException> T createException(Class<T> clazz,
			String message) {
		// Example: for ModuleNotFoundException with message "x", the result is "Module not found.
		// : x".
		message = constructMessage(clazz, message);

		T t = null;
		try {
			final Constructor<T> constructor = getConstructor(clazz,
					String.class);

			t = generate(constructor, message);
		} catch (final Exception e) {
			LOGGER.w(e);
		}
		return t;
	}

	private <T extends GalnofenException> T createException(Class<T> clazz,
			String message, Throwable throwable) {
		// Example: description "Module not found.", message "x" and cause message "io" give
		// "Module not found. : x caused by: io".
		String fullMessage = constructMessage(clazz, message) + " caused by: "
				+ throwable.getMessage();
		T t = null;
		try {
			final Constructor<T> constructor = getConstructor(clazz,
					String.class, Throwable.class);

			t = generate(constructor, fullMessage, throwable);
		} catch (final Exception e) {
			// use default
			t = createException(clazz, message);
		}
		return t;
	}

	private <T extends GalnofenException> T createException(String product,
			String status, Class<T> defaultClazz, String message) {
		T t = null;
		try {

			String key = null;

			// The key is "product.status", or just product when status is null; with a null
			// product, no lookup happens.
			if (status != null && product != null) {
				key = product + "." + status;
			} else if (product != null) {
				key = product;
			}

			String description = null;
			if (key != null) {

				Class<?> clazz = exceptionMap.get(key);
				// The registered class replaces the requested one only if it is the same class or
				// a subclass, so the result still fits T.
				if (clazz != null
						&& defaultClazz.isAssignableFrom(clazz)) {
					defaultClazz = (Class) clazz;
				}

				description = messageMap.get(key);
			}

			if (description == null) {
				description = INTERNAL_ERROR;
			}

			// Example: key SDK.MODULE with message "abc" gives "Module not found. : abc".
			String msg = description;
			if (message != null) {
				msg = msg + " : " + message;
			}
			final Constructor<T> constructor = getConstructor(defaultClazz,
					String.class);
			t = generate(constructor, msg);
		} catch (final Exception e) {
			LOGGER.w(e);
		}
		return t;
	}

	private <T extends GalnofenException> T createExceptionWithMessage(
			Class<T> clazz, String message) {
		T t = null;
		try {
			// The message is used verbatim, with no registered description added.
			final Constructor<T> constructor = getConstructor(clazz,
					String.class);
			t = generate(constructor, message);
		} catch (final Exception e) {
			LOGGER.w(e);
		}
		return t;
	}

	private <T extends GalnofenException> T generate(Constructor<T> ctor,
			Object... args) throws IllegalAccessException,
			InvocationTargetException, InstantiationException {
		T result = null;
		// The arguments are passed only when their count matches the constructor and the first is
		// non-null; otherwise the constructor gets "Internal error." alone.
		if (ctor.getParameterTypes().length == args.length && args.length >= 1
				&& args[0] != null) {
			result = ctor.newInstance(args);
		} else {
			result = ctor.newInstance(INTERNAL_ERROR);
		}
		LOGGER.i("Generating : " + result.getClass().getSimpleName()
				+ " " + result.getMessage());
		return result;
	}

	private <T extends GalnofenException> Constructor<T> getConstructor(
			Class<T> clazz, Class<?>... classes) throws NoSuchMethodException {
		// getDeclaredConstructor also finds non-public constructors, such as
		// ModuleNotFoundException's protected ones, and setAccessible lets newInstance call them.
		Constructor<T> ctor = clazz.getDeclaredConstructor(classes);
		ctor.setAccessible(true);
		return ctor;
	}

	public static <T extends GalnofenException> T newException(Class<T> clazz) {
		return INSTANCE.createException(clazz, null);
	}

	public static <T extends GalnofenException> T newException(Class<T> clazz,
			String message) {
		return INSTANCE.createException(clazz, message);
	}

	public static <T extends GalnofenException> T newException(Class<T> clazz,
			String message, Throwable throwable) {
		// A throwable that already is a clazz is returned unchanged, and the message is ignored.
		if (clazz.isAssignableFrom(throwable.getClass())) {
			return clazz.cast(throwable);
		} else {
			return INSTANCE.createException(clazz, message, throwable);
		}
	}

	public static <T extends GalnofenException> T newException(Class<T> clazz,
			Throwable throwable) {
		if (clazz.isAssignableFrom(throwable.getClass())) {
			return clazz.cast(throwable);
		} else {
			return INSTANCE.createException(clazz, null, throwable);
		}
	}

	public static <T extends GalnofenException> T newException(String product,
			String status, Class<T> clazz) {
		return INSTANCE.createException(product, status, clazz, null);
	}

	public static <T extends GalnofenException> T newException(String product,
			String status, Class<T> clazz, String message) {
		return INSTANCE.createException(product, status, clazz, message);
	}

	/**
	 * A class that fails to load or is not a GalnofenException falls back to GalnofenException
	 * itself.
	 */
	public static <T extends GalnofenException> T newExceptionWithFQCNAndMessage(
			ClassLoader classLoader, String className, String description) {
		Class<T> clazz;
		try {
			// A missing class throws here and is caught below, falling back to GalnofenException.
			final Class<?> c = classLoader.loadClass(className);
			if (c != null && GalnofenException.class.isAssignableFrom(c)) {
				clazz = Class.class.cast(c);
			} else {
				clazz = Class.class.cast(GalnofenException.class);
			}
		} catch (Exception e) {
			LOGGER.w(e);
			clazz = Class.class.cast(GalnofenException.class);
		}

		return INSTANCE.createExceptionWithMessage(clazz, description);
	}

	public static <T extends GalnofenException> T newExceptionWithMessage(
			Class<T> clazz, String message) {
		return INSTANCE.createExceptionWithMessage(clazz, message);
	}

	public static <T extends GalnofenException> void register(String key,
			String description, Class<T> clazz) {
		INSTANCE.registerMessageForClass(key, description, clazz);
	}

	private <T extends GalnofenException> void registerMessageForClass(String key,
			String description, Class<T> clazz) {
		// The last registration wins in each map; the three puts are not atomic as a group.
		exceptionMap.put(key, clazz);
		reverseExceptionMap.put(clazz, key);
		messageMap.put(key, description);
	}

	public static <T extends GalnofenException> T wrapException(Class<T> clazz,
			String message, Throwable throwable) {
		return INSTANCE.createException(clazz, message, throwable);
	}

	public static <T extends GalnofenException> T wrapException(Class<T> clazz,
			Throwable throwable) {
		return INSTANCE.createException(clazz, null, throwable);
	}

	<T extends GalnofenException> String constructMessage(Class<T> clazz, String message) {
		String exDescription = null;
		String exName = reverseExceptionMap.get(clazz);

		if (exName != null) {
			exDescription = messageMap.get(exName);
		}
		// Cases: both null gives "Internal error."; only a message returns it unchanged; only a
		// description returns the description; both give "description : message".
		if (message == null) {
			if (exDescription == null) {
				exDescription = INTERNAL_ERROR;
			}
			message = exDescription;
		} else {
			if (exDescription != null) {
				message = exDescription + " : " + message;
			}
		}
		return message;
	}
}
