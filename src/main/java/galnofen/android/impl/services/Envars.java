/*
 * Holds a JSON configuration object in memory, restores it at init from this build's entry in the
 * Store or from the bundled envars, and replaces it when the "getEnvars" API responds.
 * updateEnvars starts the API call. handleResponse checks fingerprints, applies a full replacement
 * plus any setPlugin/unsetPlugin updates, saves the response's envars object and notifies
 * lifecycle and cargo-change callbacks. Lookups check top-level keys first and then
 * "galnofen"."plugins". onCallbackAdd replays the load and cargo events to callbacks registered
 * after envars were loaded.
 */
package galnofen.android.impl.services;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.Callback;
import galnofen.android.DetectEnvarsCargoChangeCallback;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ApiException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.plugin.callbacks.CallbackChangeCallback;
import galnofen.android.impl.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.vars.ExtraApiHeadersModvarsProducer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Envars extends BaseApiHandler implements CallbackChangeCallback, ApiHandler {

	public static final String GALNOFEN_ENVARS_SYSTEM_NAMESPACE = "galnofen";
	public static final String GALNOFEN_ENVARS_SYSTEM_PLUGIN_NAMESPACE = "plugins";
	
	private static Logger log = new Logger(Envars.class);
	
	/**
	 * Null until loadEnvars or setEnvars runs; readers go through getEnvars, which substitutes a
	 * fresh empty object for null.
	 */
	private AtomicReference<JSONObject> envars = new AtomicReference<JSONObject>();
	/**
	 * Set true by init when the restored object is non-empty, or by handleResponse when a
	 * non-empty envars object arrives; this class never sets it back to false.
	 */
	private AtomicBoolean isEnvarsLoaded = new AtomicBoolean(false);

	private String prefKey;
	private Store store;
	private GalnofenContext galnofenContext;
	private ApiManager apiManager;
	private final CallbackCenter callbackCenter;
	private final ExtraApiHeadersModvarsProducer extraApiHeadersModvarsProducer;
	
	private final String envarsStoreKey;
	private final String envarsKeyForFingerprint;
	
	public Envars(Store store, ApiManager apiManager, GalnofenContext galnofenContext, CallbackCenter callbackCenter, ExtraApiHeadersModvarsProducer extraApiHeadersModvarsProducer) {
		this.store = store;
		this.galnofenContext = galnofenContext;
		this.apiManager = apiManager;
		this.callbackCenter = callbackCenter;
		this.extraApiHeadersModvarsProducer = extraApiHeadersModvarsProducer;

		// Package "com.example.app", version name "1.2" and code 34 give "com.example.app-1.2-34",
		// so a new build misses the previous entry and loadEnvars deletes it.
		envarsStoreKey = String.format("%s-%s-%d", this.galnofenContext.getPackageName(), this.galnofenContext.getPackageVersionName(), 
			this.galnofenContext.getPackageVersionCode());
		// Key under the "galnofen" node where the last applied fingerprint is kept, scoped per
		// build the same way as the store key.
		envarsKeyForFingerprint = String.format("envarsFp-%s-%s-%d", this.galnofenContext.getPackageName(), this.galnofenContext.getPackageVersionName(), 
				this.galnofenContext.getPackageVersionCode());
	}

	/**
	 * An empty object counts the same as no envars, so handleResponse treats the next response as
	 * a first load.
	 */
	private boolean hasLastGoodEnvars() {
		return envars.get() != null ? (envars.get().length() > 0) : false;
	}
	
	private void loadEnvars() throws GalnofenException {
		// Deletes every entry that store.getKeys returns for this handler except the current
		// build's key, dropping values saved under earlier build keys.
		for (String key : store.getKeys(this)) {
			if (key.equals(envarsStoreKey)) continue;
			store.remove(key, this);
		}
		
		JSONObject envars;
		try {
			// The stored value is used as is; only the bundled fallback goes through
			// migratePluginAwayFromNameSpace. A missing or unparseable stored value falls through
			// to the bundle, then to an empty object.
			envars = new JSONObject(store.get(envarsStoreKey, this));
		} catch (Exception e) {
			try {
				envars = migratePluginAwayFromNameSpace(new JSONObject(galnofenContext.getBundleEnvars()));
			} catch (Exception e1) {
				envars = new JSONObject();
			}
		}
		// Only sets the object; the loaded flag and callbacks are left to init.
		setEnvars(envars);
	}

	/**
	 * Works on a copy made through toString, so the caller's object is not changed; each object
	 * under "galnofen"."plugins" is lifted to the top level and the "plugins" node is removed.
	 * Non-object plugin entries are dropped.
	 */
	private JSONObject migratePluginAwayFromNameSpace(JSONObject envars) {
		try {
			envars = new JSONObject(envars.toString());
			JSONObject galnofenNode = envars.optJSONObject(GALNOFEN_ENVARS_SYSTEM_NAMESPACE);
			if (galnofenNode != null) {
				JSONObject pluginNode = galnofenNode.optJSONObject(GALNOFEN_ENVARS_SYSTEM_PLUGIN_NAMESPACE);
				if (pluginNode != null) {
					galnofenNode.remove(GALNOFEN_ENVARS_SYSTEM_PLUGIN_NAMESPACE);
					Iterator<?> keys = pluginNode.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						JSONObject val = pluginNode.optJSONObject(key);
						if (val != null) {
							// An existing top-level key with the same name is overwritten by the
							// plugin entry.
							envars.put(key, val);
						}
					}
				}
			}
		} catch (JSONException e) {
			log.d(e);
			envars = new JSONObject();
		}
		return envars;
	}
	
	/**
	 * Keys may take the form "a:b"; returns the split parts of the first key whose second part
	 * equals the given key, searching the top level before "galnofen"."plugins". Returns null when
	 * nothing matches.
	 */
	public String[] getAbstractedKeys(String abstractedKey) {
		for (Iterator<String> i = getEnvars().keys(); i.hasNext();) {
			String s = i.next();
			// "foo:bar" splits to ["foo","bar"] and matches abstractedKey "bar"; "a:b:c" matching
			// "b" returns all three parts, and a key without a colon never matches.
			String[] mapping = s.split(":");
			if (mapping.length > 1 && mapping[1].equals(abstractedKey)) {
				return mapping;
			}
		}
		
		JSONObject galnofenNode = getEnvars().optJSONObject("galnofen");
		if (galnofenNode != null) {
			JSONObject pluginNode = galnofenNode.optJSONObject("plugins");
			if (pluginNode != null) {
				for (Iterator<String> i = pluginNode.keys(); i.hasNext();) {
					String s = i.next();
					String[] mapping = s.split(":");
					if (mapping.length > 1 && mapping[1].equals(abstractedKey)) {
						return mapping;
					}
				}
			}	
		}
		
		return null;
	}

	@Override
	public String getApiMethod() {
		// Also the method name that updateEnvars passes to apiManager.execute.
		return "getEnvars";
	}

	/**
	 * Returns a new object merged from "galnofen"."cargo", or an empty object, so callers can
	 * change the result without touching the held envars.
	 */
	public JSONObject getCargo() {
		JSONObject galnofenNode = getEnvars().optJSONObject("galnofen");
		JSONObject cargoNode = null;
		if (galnofenNode != null) {
			cargoNode = galnofenNode.optJSONObject("cargo");
		}
		if (cargoNode != null) {
			return JsonHelper.mergeJSONObject(new JSONObject(), cargoNode);
		}
		return new JSONObject();
	}
	
	public JSONObject getEnvars() {
		// Returns the held object itself, so changes made by callers change the held envars; only
		// the null substitute is thrown away.
		return envars.get() != null ? envars.get() : new JSONObject();
	}
	
	/**
	 * Top-level keys take precedence over entries under "galnofen"."plugins"; the result is never
	 * null.
	 */
	public JSONObject getJson(String abstractedKey) {
		JSONObject jsonObject = getEnvars().optJSONObject(abstractedKey);
		if (jsonObject == null) {
			JSONObject galnofenNode = getEnvars().optJSONObject("galnofen");
			if (galnofenNode != null) {
				JSONObject pluginNode = galnofenNode.optJSONObject("plugins");
				if (pluginNode != null) {
					jsonObject = pluginNode.optJSONObject(abstractedKey);
				}
			}
		}
		// A found object is the held nested object, not a copy.
		return jsonObject == null ? new JSONObject() : jsonObject ;
	}

	@Override
	public void handleFailure(Api api, ApiPayload payload) {
		log.w("failed to update envars.");
	}

	@Override
	public void handleResponse(Api api, ApiPayload payload) {
		try {
			JSONObject obj = payload.getApiParams().getParamTraverse("envars").asJSONObject() ;
			JSONArray updates = payload.getApiParams().getParamTraverse("updates").asJSONArray(null);
			
			EnvarsLifecycleCallback envarsLifecycleCallback = callbackCenter.getCallback(EnvarsLifecycleCallback.class, 
					callbackCenter.getChannelManager().getSystemChannel(), callbackCenter.getChannelManager().getDefaultChannel());
			DetectEnvarsCargoChangeCallback detectCargoChangeCallback = callbackCenter.getCallback(DetectEnvarsCargoChangeCallback.class);
			
			JSONObject newEnvars = null;
			// Captured before anything changes; it later chooses between onEnvarsUpdate and
			// onEnvarsLoad.
			boolean oldLoaded = hasLastGoodEnvars();
			boolean isUpdate = false;
			
			JSONObject oldEnvarsFp = payload.getApiParams().getParamTraverse("envarsFp", "old").asJSONObject(null);
			JSONObject newEnvarsFp = payload.getApiParams().getParamTraverse("envarsFp", "new").asJSONObject(null);

			// Every key of the last applied fingerprint must have an equal string value in the
			// response's "old" fingerprint. Extra keys in "old" are ignored: last {"a":"1"}
			// matches old {"a":"1","b":"2"} but not {"a":"2"}. With no old fingerprint, no held
			// envars or no stored fingerprint, the check passes.
			boolean fpMatch = true;
			if (oldEnvarsFp != null && hasLastGoodEnvars()) {
				JSONObject lastFp = JsonHelper.traverse(envars.get(), "galnofen", envarsKeyForFingerprint).asJSONObject(null);
				if (lastFp != null) {
					for (Iterator<String> i = lastFp.keys(); i.hasNext();) {
						String k = i.next();
						String lastFpV = lastFp.optString(k, null);
						String oldFpV = oldEnvarsFp.optString(k, null);
						fpMatch = fpMatch && (lastFpV != null && oldFpV != null && lastFpV.equals(oldFpV));
					}
				}
			}
			
			// On a mismatch the whole response is ignored: no change, no save, no callbacks.
			if (fpMatch) {
				if (obj != null && obj.length() > 0) {
					// A null or empty envars object keeps the current envars as the base.
					newEnvars = migratePluginAwayFromNameSpace(obj);
					isEnvarsLoaded.set(true);
					isUpdate = true;
				}
				
				if (newEnvars == null) {
					// Copies through toString so the update operations below do not change the
					// held object before setEnvars.
					newEnvars = new JSONObject(envars.get().toString());
				}
				
				if (updates != null) {
					for (int i = 0; i < updates.length(); i++) {
						JSONObject update = updates.getJSONObject(i);
						String ops = update.optString("ops", null);
						String path = update.optString("path", null);
						// setPlugin puts the params object under path as a single top-level key,
						// replacing any value already there.
						if (ops != null && path != null && ops.equals("setPlugin")) {
							JSONObject params = update.optJSONObject("params");
							if (params != null) {
								newEnvars.put(path, params);
							}
						}
						// "unsetPlugin" never removes the "galnofen" node, and it needs a "params"
						// object before it removes anything.
						if (ops != null && path != null && ops.equals("unsetPlugin")
								&& !path.equals("galnofen")) {
							JSONObject params = update.optJSONObject("params");
							if (params != null) {
								newEnvars.remove(path);
							}
						}
					}
					// Any updates array, even an empty one, counts as an update and fires
					// callbacks.
					isUpdate = true;
				}
				
				// The new fingerprint is recorded only when the result has a "galnofen" node.
				if (isUpdate) {
					if (newEnvarsFp != null) {
						extraApiHeadersModvarsProducer.setEnvarsFp(newEnvarsFp);
						JSONObject galnofenNode = newEnvars.optJSONObject("galnofen");
						if (galnofenNode != null) {
							galnofenNode.put(envarsKeyForFingerprint, newEnvarsFp);
							newEnvars.put("galnofen", galnofenNode);
						}
					}
					// The fingerprint is written into newEnvars before it becomes the held object.
					setEnvars(newEnvars);
					if (obj != null) {
						// Only the response's own envars object is saved; the update operations
						// and the fingerprint added to newEnvars are not part of it, and nothing
						// is saved when the response has no envars object.
						store.save(envarsStoreKey, obj.toString(), this);
					}
					// Envars held before this response means an update plus a cargo-change event;
					// otherwise only a load event.
					if (oldLoaded) {
						log.d("Envars Update.");
						envarsLifecycleCallback.onEnvarsUpdate();
						detectCargoChangeCallback.onDetectEnvarsCargoChange(getCargo());
					} else {
						log.d("Envars Loaded.");
						envarsLifecycleCallback.onEnvarsLoad();
					}
				}
			}
		} catch (Exception e) {
			// An exception after setEnvars, such as from the save or a callback, leaves the new
			// envars in place.
			log.e(e);
		}
	}

	public boolean hasEnvarsWithName(String abstractedKey) {
		boolean found = false;
		
		JSONObject envars = getEnvars();
		// has() accepts a value of any type, while hasJson only accepts an object value.
		if (envars.has(abstractedKey)) {
			found = true;
		} else {
			try {
				// A missing "galnofen" or "plugins" node raises an exception here, which is treated
				// as not found.
				if (envars.optJSONObject("galnofen").optJSONObject("plugins").has(abstractedKey)) {
					found = true;
				}
			} catch (Exception e) {}
		}
		
		return found;
	}
	
	/**
	 * Same lookup order as getJson; a key whose value is not an object reports false.
	 */
	public boolean hasJson(String abstractedKey) {
		JSONObject jsonObject = getEnvars().optJSONObject(abstractedKey);
		if (jsonObject == null) {
			JSONObject galnofenNode = getEnvars().optJSONObject("galnofen");
			if (galnofenNode != null) {
				JSONObject pluginNode = galnofenNode.optJSONObject("plugins");
				if (pluginNode != null) {
					jsonObject = pluginNode.optJSONObject(abstractedKey);
				}
			}
		}
		return jsonObject != null;
	}
	
	public void init() {
		try {
			// An empty restored object leaves the flag false and fires nothing, so the first API
			// response is reported as a load.
			loadEnvars();
			if (envars.get() != null) {
				if (envars.get().length() > 0) {
					isEnvarsLoaded.set(true);
					callbackCenter.getCallback(EnvarsLifecycleCallback.class, 
							callbackCenter.getChannelManager().getSystemChannel(), callbackCenter.getChannelManager().getDefaultChannel()).onEnvarsLoad();
				}
				log.d("Envars started with: %s", envars);
			}
		} catch (GalnofenException e) {
			log.e(e);
		}
	}
	
	public boolean isEnvarsLoaded() {
		return isEnvarsLoaded.get();
	}
	
	@Override
	public void onCallbackAdd(Callback callback) {
		// A callback implementing both interfaces receives both events.
		if (callback instanceof EnvarsLifecycleCallback && isEnvarsLoaded()) {
			((EnvarsLifecycleCallback)callback).onEnvarsLoad();
		}
		if (callback instanceof DetectEnvarsCargoChangeCallback && isEnvarsLoaded()) {
			((DetectEnvarsCargoChangeCallback)callback).onDetectEnvarsCargoChange(getCargo());
		}
	}

	@Override
	public void onCallbackRemove(Callback callback) {
		// no-op;
	}

	public void setEnvars(String envars) throws GalnofenException {
		try {
			// Parse errors are wrapped as GalnofenException; the loaded flag and callbacks are
			// untouched.
			setEnvars(new JSONObject(envars));
		} catch(JSONException e) {
			throw ExceptionManager.newException(GalnofenException.class, e);
		}
	}

	public void setEnvars(JSONObject jsonObject) {
		// Keeps the given reference without copying, saving or firing callbacks.
		this.envars.set(jsonObject);
	}
	
	public void updateEnvars() {
		try {
			// An ApiException from execute is logged at debug level and dropped.
			apiManager.execute(getApiMethod(), null);
		} catch (ApiException e) {
			log.d(e);
		}
	}
}
