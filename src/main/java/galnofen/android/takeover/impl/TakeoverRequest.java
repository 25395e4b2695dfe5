/*
 * Drives one mediation entry of a takeover. The base Mediation calls callPlugin with the selected
 * plugin, feature and param, which are stored before the whole request is passed to the takeover
 * module to load. The request owns the TakeoverEvent and TakeoverResponse reported to the app. Its
 * channel decides both where callbacks go and the takeover id the response uses to close a shown
 * view. When no selection loads, or there is no selector, it reports a TakeoverException through
 * onFailTakeover.
 */
package galnofen.android.takeover.impl;

import android.app.Activity;

import java.lang.ref.WeakReference;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.Channel;
import galnofen.android.impl.mediation.Mediation;
import galnofen.android.impl.mediation.Selector;
import galnofen.android.impl.modules.TakeoverModule;
import galnofen.android.impl.plugin.PluginManager;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverException;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

import org.json.JSONObject;

/**
 * One mediation entry of a takeover: the selector picks a "plugin:feature(param)" name, and the
 * request is handed to TakeoverModule for that plugin. Results go to the TakeoverCallback on the
 * request's channel, whose id is also the takeover id the takeover's views listen on.
 */
public class TakeoverRequest extends Mediation<TakeoverPlugin> {

	private final CallbackCenter callbackCenter;
	private final TakeoverEvent takeoverEvent;
	private final TakeoverResponse takeoverResponse;
	private Channel channel;
	/**
	 * Filled by callPlugin from the current selection, or by the setters; null until then.
	 */
	private String plugin;
	private String feature;
	private String param;

	/**
	 * @param channel may be null; TakeoverModule then uses the default channel
	 * @param selector may be null for a request that is never mediated
	 */
	public TakeoverRequest(CallbackCenter callbackCenter, PluginManager pluginManager,
			JSONObject cargo, Activity activity, Channel channel, Selector selector, String event) {
		super(pluginManager, selector);
		this.callbackCenter = callbackCenter;
		this.takeoverEvent = new TakeoverEvent(event, cargo);
		this.takeoverEvent.setActivity(activity);
		// The response gets the same CallbackCenter, held weakly, so dismiss can reach the views
		// on this request's channel.
		this.takeoverResponse = new TakeoverResponse(new WeakReference<CallbackCenter>(callbackCenter));
		// Goes through the setter rather than a field write, so the response's takeover id is set
		// from the start.
		setChannel(channel);
	}

	@Override
	protected void callPlugin(TakeoverPlugin plugin, String feature, String param) {
		// Recorded before loading, so the module can read them back through the getters.
		this.plugin = plugin.getName();
		this.feature = feature;
		this.param = param;
		try {
			TakeoverModule.getModule().loadTakeover(this);
		} catch (Exception e) {
			// Without the module nothing can load; the next selection is tried instead.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Every name of the entry was tried and none could be loaded.
	 */
	@Override
	protected void failedParentListener() {
		// The exception is added to the event before the callback, so getExceptions inside
		// onFailTakeover already includes it.
		TakeoverException e = ExceptionManager.newException(TakeoverException.class,
				"No takeover plugin of the mediation could be loaded");
		takeoverEvent.addException(e);
		getCallback().onFailTakeover(takeoverEvent, e);
	}

	public TakeoverCallback getCallback() {
		// With no channel set, for example after a null channel at construction, callbacks go to
		// the channel manager's default channel.
		Channel target = channel != null ? channel
				: callbackCenter.getChannelManager().getDefaultChannel();
		return callbackCenter.getCallback(TakeoverCallback.class, target);
	}

	public Channel getChannel() {
		return channel;
	}

	public String getFeature() {
		return feature;
	}

	public String getParam() {
		return param;
	}

	public String getPlugin() {
		return plugin;
	}

	public TakeoverEvent getTakeoverEvent() {
		return takeoverEvent;
	}

	/**
	 * The id of the request's channel, or null while it has none.
	 */
	public String getTakeoverId() {
		return channel != null ? channel.getChannelId() : null;
	}

	public TakeoverResponse getTakeoverResponse() {
		return takeoverResponse;
	}

	/**
	 * Starts the mediation on the plugin callback handler; the outcome arrives on the callback.
	 */
	public void mediate() {
		// Without a selector there is nothing to mediate, so the request fails at once on the
		// caller's thread.
		if (selector == null) {
			failedParentListener();
		} else {
			execute();
		}
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
		// Keeps the response's takeover id in step with the channel; a null channel clears it, and
		// dismiss then only changes the state.
		this.takeoverResponse.setTakeoverId(getTakeoverId());
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}
}
