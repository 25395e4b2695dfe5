/*
 * Runs takeover requests through a chain of mediation configs. getMediationConfig reads the
 * configs for an event from envars, and the loadTakeover overloads build or look up a JSONArray of
 * mediation objects and pass it to TakeoverCallbackProxy. The proxy turns one entry at a time into
 * a TakeoverRequest bound to its own internal channel, receives that request's callbacks, and
 * forwards them to the event channel, the default channel and the system channel through
 * getCallback. When a request ends it moves on to the next entry, and after the last one it
 * removes itself from the internal channel. loadTakeover(TakeoverRequest) sends a single request
 * to its plugin, and boot registers the method handler and the error codes.
 */
package galnofen.android.impl.modules;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.ModuleNotFoundException;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.PluginException;
import galnofen.android.impl.callback.Channel;
import galnofen.android.impl.mediation.BroadcastSelector;
import galnofen.android.impl.mediation.LegacySelector;
import galnofen.android.impl.method.LoadTakeoverMethodHandler;
import galnofen.android.impl.module.BaseModule;
import galnofen.android.impl.ui.Spinner;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.UUIDGenerator;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverConfigException;
import galnofen.android.takeover.TakeoverCustomViewLoadException;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverException;
import galnofen.android.takeover.TakeoverFeatureNotSupportedException;
import galnofen.android.takeover.TakeoverOpenInExternalBrowserException;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.TakeoverWebviewApiFailedException;
import galnofen.android.takeover.TakeoverWebviewApiResourcesMissingException;
import galnofen.android.takeover.TakeoverWebviewUnknownMethodException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.mediation.MediationCheck;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeoverModule extends BaseModule {

	/**
	 * Both listens on a private channel and walks the mediation array; one instance serves one
	 * chain, and its fields change as the chain advances.
	 */
	class TakeoverCallbackProxy implements TakeoverCallback {
		private String event;
		private JSONObject cargo;
		private WeakReference<Activity> activityWeakReference;
		private TakeoverRequest takeoverRequest;
		private JSONArray mediateConfigs;

		/**
		 * Counts the entries already read, so after mediateNext it points one past the current
		 * entry. With three entries, reading entry 0 leaves index 1, which marks the first, and
		 * reading entry 2 leaves index 3, which is at least length 3 and marks the last.
		 */
		private int index = 0;

		private Channel intChannel;
		private Channel extChannel;

		/**
		 * Can be overridden per request by onStartTakeoverRequest.
		 */
		private boolean showSpinner = false;
		private Spinner spinner = null;

		public TakeoverCallbackProxy(final String event,
				final JSONObject cargo, final Activity activity,
				final JSONArray mediate, boolean showSpinner) {
			mediateConfigs = mediate;
			this.showSpinner = showSpinner;

			// A fresh short UUID gives each proxy its own channel, so only this chain's requests
			// report to it.
			intChannel = services.getCallbackCenter().getChannel(
					"takeover." + UUIDGenerator.generateShortUUID());

			// A null or blank event falls back to the default channel for outward reports.
			if (event != null && event.trim().length() > 0) {
				extChannel = services.getCallbackCenter().getChannel(event);
			} else {
				extChannel = services.getCallbackCenter().getChannelManager()
						.getDefaultChannel();
			}

			// Registered before the first mediateNext, so callbacks sent on intChannel while the
			// first request starts are received.
			services.getCallbackCenter().addCallback(this, intChannel);

			this.event = event;
			this.cargo = cargo;
			activityWeakReference = new WeakReference<Activity>(activity);

			// The constructor itself starts the chain; callers keep no reference to the proxy.
			mediateNext();
		}

		private TakeoverEvent checkFirstMediate(TakeoverEvent takeoverEvent) {
			if (index == 1) {
				takeoverEvent.setFirst(true);
			}
			return takeoverEvent;
		}

		private TakeoverEvent checkLastMediate(TakeoverEvent takeoverEvent) {
			// An entry counts as last once index reaches the array length.
			if (index >= mediateConfigs.length()) {
				takeoverEvent.setLast(true);
			}
			return takeoverEvent;
		}

		private void dismissSpinner() {
			if (spinner != null) {
				spinner.dismiss();
			}
		}

		private void displaySpinner() {
			// A spinner is made only when enabled and the activity is still alive; the weak
			// reference does not keep a finished activity in memory.
			if (showSpinner && activityWeakReference.get() != null) {
				spinner = new Spinner(new WeakReference<>(
						services.getCallbackCenter()),
						activityWeakReference.get(),
						new Spinner.SpinnerListener() {

							@Override
							public void onSpinnerClose(boolean timedout) {
								// On timeout the response is marked CANCELLED and a dismissal is
								// reported, so a later load or failure for that request is
								// ignored.
								if (timedout) {
									takeoverRequest.getTakeoverResponse()
											.setTakeoverState(
													TakeoverResponse.State.CANCELLED);
									onDismissTakeover(takeoverRequest
											.getTakeoverEvent());
								}
							}
						});
				spinner.start();
			}
		}

		private void mediateNext() {
			try {
				// optJSONObject gives null for an index out of range or for a non-object entry,
				// and index advances either way.
				JSONObject mediationModule = mediateConfigs
						.optJSONObject(index++);

				// A null or empty entry starts no request, and the chain does not advance past it.
				if (mediationModule != null && mediationModule.length() > 0) {

					takeoverRequest = new TakeoverRequest(
							services.getCallbackCenter(),
							services.getPluginManager(), cargo, activityWeakReference.get(), 
									intChannel,
									getSelector(mediationModule), event);

					// Start is reported before the weights are checked, so each entry reports a
					// start and the first and last flags are set there.
					onStartTakeoverRequest(takeoverRequest.getTakeoverEvent());
					// The weights of all keys are added up; optInt counts non-numeric values as 0.
					// For example {"a":2,"b":0} sums to 2 and mediates, while {"a":0} sums to 0
					// and ends at once, which moves on to the next entry unless this one is last.
					int weight = 0;
					Iterator<String> keyItr = mediationModule.keys();
					while (keyItr.hasNext()) {
						weight += mediationModule.optInt(keyItr.next());
					}

					if (weight > 0) {
						displaySpinner();
						takeoverRequest.mediate();
					} else {
						onEndTakeoverRequest(takeoverRequest.getTakeoverEvent());
					}
				}
			} catch (Exception e) {
				log.d(e);
				getCallback(extChannel).onFailTakeover(
						new TakeoverEvent(event, cargo),
						ExceptionManager.newException(TakeoverException.class,
								e));
			}
		}

		@Override
		public void onDismissTakeover(TakeoverEvent takeoverEvent) {
			takeoverEvent = checkLastMediate(takeoverEvent);
			getCallback(extChannel).onDismissTakeover(takeoverEvent);
			// A dismissal ends the current request, which in turn starts the next entry or
			// unregisters the proxy.
			onEndTakeoverRequest(takeoverEvent);

			// Keeps the activity carried by the latest event, so later requests and spinners use
			// it.
			if (activityWeakReference.get() != takeoverEvent
					.getActivity()) {
				activityWeakReference = new WeakReference<Activity>(takeoverEvent
						.getActivity());
			}
		}

		@Override
		public void onEndTakeoverRequest(TakeoverEvent takeoverEvent) {
			getCallback(extChannel).onEndTakeoverRequest(takeoverEvent);
			// The last flag set by checkLastMediate decides whether the chain continues or the
			// proxy stops listening.
			if (!takeoverEvent.isLast()) {
				mediateNext();
			} else {
				services.getCallbackCenter().removeCallback(this, intChannel);
			}
			if (activityWeakReference.get() != takeoverEvent
					.getActivity()) {
				activityWeakReference = new WeakReference<Activity>(takeoverEvent
						.getActivity());
			}
		}

		@Override
		public void onFailTakeover(TakeoverEvent takeoverEvent,
				GalnofenException exception) {
			// The spinner is dismissed even for results the check below ignores.
			dismissSpinner();
			// CANCELLED results, and late ones from an entry the chain has moved past, are
			// swallowed completely; IGNORE still advances the chain but is not reported outward.
			if (takeoverEvent == takeoverRequest.getTakeoverEvent()
					&& takeoverRequest.getTakeoverResponse().getTakeoverState() != TakeoverResponse.State.CANCELLED) {
				takeoverEvent = checkLastMediate(takeoverEvent);
				if (takeoverRequest.getTakeoverResponse().getTakeoverState() != TakeoverResponse.State.IGNORE) {
					getCallback(extChannel).onFailTakeover(takeoverEvent,
							exception);
				}
				onEndTakeoverRequest(takeoverEvent);

				if (activityWeakReference.get() != takeoverEvent
						.getActivity()) {
					activityWeakReference = new WeakReference<Activity>(takeoverEvent
							.getActivity());
				}
			}
		}

		@Override
		public void onLoadTakeover(TakeoverEvent takeoverEvent,
				TakeoverResponse response) {
			dismissSpinner();
			// Same check as onFailTakeover; a load does not advance the chain, which waits for a
			// dismissal or a failure.
			if (takeoverEvent == takeoverRequest.getTakeoverEvent()
					&& takeoverRequest.getTakeoverResponse().getTakeoverState() != TakeoverResponse.State.CANCELLED) {
				takeoverEvent = checkLastMediate(takeoverEvent);
				getCallback(extChannel).onLoadTakeover(takeoverEvent, response);
				if (activityWeakReference.get() != takeoverEvent
						.getActivity()) {
					activityWeakReference = new WeakReference<Activity>(takeoverEvent
							.getActivity());
				}
			}
		}

		@Override
		public void onStartTakeoverRequest(TakeoverEvent takeoverEvent) {
			takeoverEvent = checkLastMediate(checkFirstMediate(takeoverEvent));
			getCallback(extChannel).onStartTakeoverRequest(takeoverEvent);
			// A null setting leaves the current spinner choice unchanged.
			if (takeoverEvent.getSpinnerEnabled() != null) {
				if (takeoverEvent.getSpinnerEnabled()) {
					showSpinner = true;
				} else {
					showSpinner = false;
				}
			}
			if (activityWeakReference.get() != takeoverEvent
					.getActivity()) {
				activityWeakReference = new WeakReference<Activity>(takeoverEvent
						.getActivity());
			}
		}
	}

	private static final class Macros {
		public static final String LOAD_TAKEOVER = "loadTakeover";
	}

	private static final Logger log = new Logger(TakeoverModule.class);

	private BroadcastSelector getBroadcastSelector(JSONObject mediationModule)
			throws GalnofenException {
		return new BroadcastSelector<>(mediationModule);
	}

	/**
	 * Gives a callback over the given channels followed by the default and system channels;
	 * getCallback(extChannel) uses [ext, default, system].
	 */
	private TakeoverCallback getCallback(Channel... channels) {
		Channel[] temp = new Channel[channels.length + 2];
		int i = 0;
		for (Channel c : channels) {
			temp[i++] = c;
		}
		temp[i++] = services.getCallbackCenter().getChannelManager()
				.getDefaultChannel();
		temp[i++] = services.getCallbackCenter().getChannelManager()
				.getSystemChannel();
		return services.getCallbackCenter().getCallback(
				TakeoverCallback.class, temp);
	}

	public static TakeoverModule getModule() throws ModuleNotFoundException,
			ClassCastException {
		TakeoverModule takeover;
		try {
			takeover = GalnofenInternal.getInstance().getModule(
					TakeoverModule.class);
		} catch (ClassCastException e) {
			// The ClassCastException is rethrown unchanged, so the catch has no effect on the
			// result.
			throw e;
		}
		return takeover;
	}

	private LegacySelector getSelector(JSONObject mediationModule)
			throws GalnofenException {
		return new LegacySelector(mediationModule);
	}

	private void loadTakeover(final JSONArray mediate, final String event,
			final JSONObject cargo, final Activity activity) {
		// With no mediation entries, a TakeoverConfigException is reported on the event's channel,
		// or on the default channel when the event is null. The TakeoverRequest, with null channel
		// and selector, is built only to supply the event.
		if (mediate == null || mediate.length() <= 0) {
			Channel channel = event != null ? services.getCallbackCenter()
					.getChannel(event) : services.getCallbackCenter()
					.getChannelManager().getDefaultChannel();
			TakeoverException exception = ExceptionManager
					.newException(TakeoverConfigException.class);
			getCallback(channel).onFailTakeover(
					new TakeoverRequest(services.getCallbackCenter(), services
							.getPluginManager(), cargo, activity, null, null,
							event).getTakeoverEvent(), exception);
		} else {
			// Chains started here begin with the spinner off.
			new TakeoverCallbackProxy(event, cargo, activity, mediate, false);
		}
	}

	@Override
	public void boot(GalnofenInternal galnofenInternal) {
		super.boot(galnofenInternal);

		galnofenInternal.getGalnofenServices().getMethodHandlerRegistry()
				.registerMethodHandler(
						new LoadTakeoverMethodHandler(this, galnofenInternal
								.getGalnofenServices()));
		ExceptionManager.register(
				"AD_ERROR.FEATURE_NOT_SUPPORTED",
				"Feature is not supported",
				TakeoverFeatureNotSupportedException.class);
		ExceptionManager.register("AD_ERROR.CONFIG_ERROR",
				"Mediation config error", TakeoverConfigException.class);
		ExceptionManager.register("AD_ERROR.CUSTOM_VIEW_ERROR",
				"Takeover response custom view failed to load",
				TakeoverCustomViewLoadException.class);
		ExceptionManager
				.register("AD_ERROR.OPEN_IN_EXTERNAL_BROWSER_ERROR",
						"Open in external browser does not support custom views",
						TakeoverOpenInExternalBrowserException.class);
		ExceptionManager.register(
				"AD_ERROR.WEBVIEW_UNKNOWN_METHOD",
				"Webview was configured with unknown method",
				TakeoverWebviewUnknownMethodException.class);
		ExceptionManager
				.register("AD_ERROR.WEBVIEW_API_RESOURCES_MISSING",
						"Webview API response missing required resource",
						TakeoverWebviewApiResourcesMissingException.class);
		ExceptionManager.register("AD_ERROR.WEBVIEW_API_FAILED",
				"Webview API failed", TakeoverWebviewApiFailedException.class);
		ExceptionManager
				.register("AD_ERROR.NOT_SHOW_BUILTINVIEW",
						"TakeoverResponse.showBuiltInView not called. Not showing takeover",
						TakeoverFeatureNotSupportedException.class);
	}

	public TakeoverAvailability checkAvailability(String event) {
		TakeoverAvailability ad;
		try {
			JSONArray loadTakeoverConfig = getMediationConfig(
					Macros.LOAD_TAKEOVER, event);
			JSONObject config = new JSONObject();
			// Folds every config into one object, so [{"a":1},{"b":2}] becomes one config holding
			// both keys, which is then checked as a single selector.
			for (int i = 0; i < loadTakeoverConfig.length(); i++) {
				config = JsonHelper.mergeJSONObject(config,
						loadTakeoverConfig.optJSONObject(i));
			}
			if (config == null) {
				throw ExceptionManager
						.newException(TakeoverConfigException.class);
			}
			ad = new MediationCheck(services.getPluginManager(),
					getSelector(config), event).checkAvailability();
		} catch (Exception e) {
			log.d(e);
			// Any failure yields TakeoverAvailability(0, true) instead of an exception.
			ad = new TakeoverAvailability(0, true);
		}
		return ad;
	}

	/**
	 * The "galnofen.plugins.appevent" path is tried first, then top-level "appevent". Only commands
	 * whose method equals the first argument are kept; "mediation" may be one object or an array
	 * of objects.
	 */
	public JSONArray getMediationConfig(String method, String event) {
		JSONArray loadTakeoverConfig = new JSONArray();
		JSONArray tmp = JsonHelper.traverse(
				services.getEnvars().getEnvars(), "galnofen", "plugins",
				"appevent", "events", event).asJSONArray();
		if (tmp == null) {
			tmp = JsonHelper.traverse(services.getEnvars().getEnvars(),
					"appevent", "events", event).asJSONArray();
		}
		if (tmp != null) {
			for (int i = 0; i < tmp.length(); i++) {
				JSONObject cmds = tmp.optJSONObject(i);
				String cmd = cmds.optString("method");
				// A null event keeps no entries, so the result is an empty array.
				if (event != null && method.equals(cmd)) {
					JSONObject mediation = JsonHelper.traverse(cmds, "params",
							"mediation").asJSONObject();
					if (mediation == null) {
						JSONArray mediationArray = JsonHelper.traverse(cmds,
								"params", "mediation").asJSONArray();
						if (mediationArray != null) {
							for (int j = 0; j < mediationArray.length(); j++) {
								JSONObject temp = mediationArray
										.optJSONObject(j);
								if (temp != null) {
									loadTakeoverConfig.put(temp);
								}
							}
						}
					} else {
						loadTakeoverConfig.put(mediation);
					}
				}
			}
		}
		return loadTakeoverConfig;
	}

	public void loadTakeover(final String adevent, final String mediationMode,
			final JSONObject cargo, final Activity activity) {
		JSONArray mediationConfig = new JSONArray();
		// The anonymous JSONObject fills itself in its initializer, making one entry of weight 1.
		// For adevent "x" and mode "y" it holds {"x:y":1}, and with no mode it holds {"x":1}.
		mediationConfig.put(new JSONObject() {
			{
				try {
					if (mediationMode != null
							&& mediationMode.trim().length() > 0) {
						put(adevent + ":" + mediationMode, 1);
					} else {
						put(adevent, 1);
					}
				} catch (JSONException e) {
					log.d(e);
				}
			}
		});
		// The event passed on is null, so failures are reported on the default channel.
		loadTakeover(mediationConfig, null, cargo, activity);
	}

	public void loadTakeover(final String event, final JSONObject cargo,
			Activity activity) {
		JSONArray mediation = getMediationConfig(Macros.LOAD_TAKEOVER, event);
		loadTakeover(mediation, event, cargo, activity);
	}

	public void loadTakeover(final String event, final JSONObject cargo,
			final JSONArray mediation, Activity activity, boolean showSpinner) {
		// Unlike the private overload, an empty or null mediation here starts nothing and reports
		// nothing.
		if (mediation != null && mediation.length() > 0) {
			new TakeoverCallbackProxy(event, cargo, activity, mediation,
					showSpinner);
		}
	}

	public void loadTakeover(TakeoverRequest request) {

		// A request without a channel falls back to the default channel before the plugin sees it.
		if (request.getChannel() == null) {
			request.setChannel(services.getCallbackCenter().getChannelManager()
					.getDefaultChannel());
		}

		try {
			TakeoverPlugin plugin = (TakeoverPlugin)services.getPluginManager().getPlugin(request.getPlugin());
			
			// setDefaultValues may return a different request object, so the result is used from
			// here on.
			request = plugin.setDefaultValues(request);
			
			if (plugin.isAvailable(request)) {
				plugin.loadTakeover(request);
			} else {
				// An unavailable plugin is reported as a PluginException carrying the plugin name,
				// through the request's own callback.
				GalnofenException exception = ExceptionManager.newException(
						PluginException.class,
						request.getPlugin());
				log.d(exception);
				request.getCallback().onFailTakeover(
						request.getTakeoverEvent(), exception);
			}
		} catch (Exception e) {
			// A failed cast, plugin lookup or plugin call is wrapped in a TakeoverException and
			// sent to the request's callback, so this method does not throw from those steps.
			GalnofenException exception = ExceptionManager.newException(
					TakeoverException.class, e);
			log.d(exception);
			request.getCallback().onFailTakeover(
					request.getTakeoverEvent(), exception);
		}
	}

}
