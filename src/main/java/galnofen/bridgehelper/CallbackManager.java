package galnofen.bridgehelper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import galnofen.android.Callback;
import galnofen.android.Callbacks;

public class CallbackManager {
	/**
	 * Holds at most one proxy per class name. Its lifetime is governed by the retain count in
	 * ObjectManager.
	 */
	private static ConcurrentMap<String,CallbackProxy> s_Name2CallbackProxy;
	private static ConcurrentMap<String, Object> s_ProxyClass2UnityProxy;

	static {
		s_Name2CallbackProxy = new ConcurrentHashMap<String, CallbackProxy>();
		s_ProxyClass2UnityProxy = new ConcurrentHashMap<String, Object>();
	}


	/**
	 * Add unity proxy for caching.
	 * @param proxyClassName
	 * @param unityProxy
	 */
	public static void addUnityProxy(String proxyClassName, Object unityProxy) {
		LogUtil.v("Registering unity proxy for: " + proxyClassName);
		s_ProxyClass2UnityProxy.put(proxyClassName, unityProxy);
	}

	/**
	 * Get unity Proxy for supplied java proxy.
	 * @param <T> proxy type.
	 * 
	 * @param clazz Proxy class.
	 * @return Unity Proxy, or null if none is registered.
	 */
	public static <T extends Callback> Object getUnityProxy(Class<T> clazz) {
		// Lookup is by canonical name, so the key passed to addUnityProxy must use canonical form.
		return s_ProxyClass2UnityProxy.get(clazz.getCanonicalName());
	}

	/**
	 * Release a callback proxy.
	 *
	 * If the release succeeds, the callback is unregistered and removed.
	 * @param proxyClassName Callback proxy class
	 */
	public static synchronized void releaseCallback(String proxyClassName) {
		// The get and remove steps run under the class lock, so a concurrent retain cannot run
		// between them.
		Callback cb = s_Name2CallbackProxy.get(proxyClassName);

		// Each release lowers the count by one. Only once the proxy is no longer registered in
		// ObjectManager is it unregistered.
		if (cb != null && ObjectManager.releaseObject(s_Name2CallbackProxy.get(proxyClassName))
				&& !ObjectManager.containsObject(cb)){
			Callbacks.remove(cb);
			s_Name2CallbackProxy.remove(proxyClassName);
		}
	}

	/**
	 * Remove unity proxy for supplied java proxy (so that it cannot be accessed).
	 * 
	 * @param proxyClassName Java proxy class name.
	 */
	public static void removeUnityProxy(String proxyClassName) {
		s_ProxyClass2UnityProxy.remove(proxyClassName);
	}

	/**
	 * Retain a callback proxy.
	 * 
	 * Callback proxy is implemented in java bridge and kept in extra map
	 * to ensure its not collected by garbage collection.
	 * 
	 * Also registers retained callback if its not already been added.
	 * 
	 * @param proxyClassName Retained proxy class name.
	 */
	public static synchronized void retainCallback(String proxyClassName) {
		CallbackProxy cb = s_Name2CallbackProxy.get(proxyClassName);

		if (cb == null){
			LogUtil.v("Creating callback proxy: " + proxyClassName);
			try {
				// The proxy class must have a public no-argument constructor, which makes it a
				// Global callback.
				Class<?> c = Class.forName(proxyClassName);
				cb = (CallbackProxy) c.getConstructor().newInstance();
			} catch (Exception e) {
				LogUtil.e("Failed to create callback proxy " + proxyClassName, e);
				return;
			}

			// Creation runs under the class lock, so only one instance per class name is added
			// to Callbacks.
			s_Name2CallbackProxy.put(proxyClassName, cb);
			Callbacks.add(cb);
		}

		// This runs for both new and existing proxies, so every retainCallback call needs a
		// matching releaseCallback.
		ObjectManager.retainObject(cb);
	}
}
