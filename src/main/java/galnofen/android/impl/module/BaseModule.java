/*
 * Gives modules the services object captured in boot and two ways to find a callback through the
 * callback center. One looks up by class, with a fallback instance, on the default and system
 * channels; the other uses a storage key built from a JSON cargo. boot must run before either
 * lookup, since both read services.
 */
package galnofen.android.impl.module;

import galnofen.android.Callback;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.callback.storage.Key;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base module that keeps GalnofenServices from boot and offers callback lookups.
 */
public abstract class BaseModule implements Module {

	private static Logger LOGGER = new Logger(BaseModule.class);

	protected GalnofenServices services;

	@Override
	public void boot(GalnofenInternal galnofen) {
		// Until boot runs, services is null and both lookup methods fail on it.
		services = galnofen.getGalnofenServices();
	}

	public <T extends Callback> T getCallback(Class<T> callbackClass, T cb,
			boolean performStorage) {

		return services.getCallbackCenter().getCallbackOnDefaultAndSystemChannel(
				callbackClass, cb, performStorage);
	}

	/**
	 * If the cargo cannot form a Key, this logs an error and returns null, so callers must handle
	 * null.
	 */
	public <T extends Callback> T getCallbackByCargo(Class<T> callbackClass,
			JSONObject cargo) {
		try {
			Key key = new Key(cargo, services.getCallbackCenter()
					.getStorageName());
			return services.getCallbackCenter().getCallback(callbackClass, key);
		} catch (JSONException e) {
			LOGGER.e("cannot get callback storage key");
			return null;
		}
	}
}
