/*
 * Keeps at most one callback per web view id and mirrors each one onto the callback center's
 * system channel. The subscribe handler ("add" + className) and unsubscribe handler ("remove" +
 * className) built here call subscribe and unsubscribe, so a web view can attach and detach
 * itself. Subclasses decide how a callback is made from the request params.
 */
package galnofen.android.impl.method.handlers;

import java.util.HashMap;

import galnofen.android.Callback;
import galnofen.android.impl.callback.CallbackCenter;

import org.json.JSONObject;

public abstract class SubscribableHmiCallback<T extends Callback> {
	/**
	 * Maps a web view id to its current callback; keeping the object lets unsubscribe remove
	 * exactly that instance from the system channel.
	 */
	private final HashMap<String, T> cbs = new HashMap<String, T>();
	private final CallbackCenter callbackCenter;
	private final String className;
	
	/**
	 * Called once per subscribe, with the web view id and the request's params.
	 */
	protected abstract T getCallback(String webViewId, JSONObject params);

	protected SubscribableHmiCallback(CallbackCenter callbackCenter, String className) {
		this.callbackCenter = callbackCenter;
		this.className = className;
	}

	/**
	 * Each call returns a new handler object, but all of them share this instance's map.
	 */
	public SubscribableHmiCallbackSubscribeMethodHandler<T> getSubscribeMethodHandler() {
		return new SubscribableHmiCallbackSubscribeMethodHandler<T>(className, this);
	}
	
	public SubscribableHmiCallbackUnSubscribeMethodHandler<T> getUnSubscribeMethodHandler() {
		return new SubscribableHmiCallbackUnSubscribeMethodHandler<T>(className, this);
	}

	public void subscribe(String webViewId, JSONObject params) {
		// Unsubscribing first means a repeated subscribe replaces the old callback instead of
		// leaving it on the system channel. Example: subscribing "a" twice removes the first
		// callback from the channel, then adds the second.
		unsubscribe(webViewId);
		T cb = getCallback(webViewId, params);
		cbs.put(webViewId, cb);
		callbackCenter.addCallbackToSystemChannel(cb);
	}

	public void unsubscribe(String webViewId) {
		// An unknown id, or one already removed, gives null here, and nothing else happens.
		T cb = cbs.remove(webViewId);
		if (cb != null) {
			callbackCenter.removeCallbackOnSystemChannel(cb);
		}
	}
}
