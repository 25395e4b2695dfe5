/*
 * Totals how many takeovers the plugins of a mediation config could show for one event, and loads
 * none of them. checkAvailability resets two running fields and walks the selector to its end. It
 * hands each name to the inherited callPlugin(String), and the three-argument override below asks
 * each plugin and adds its answer to those fields. The sum lives on the instance, so
 * checkAvailability is synchronized to keep two checks from mixing their totals.
 */
package galnofen.android.takeover.impl.mediation;

import galnofen.android.impl.mediation.Mediation;
import galnofen.android.impl.mediation.Selector;
import galnofen.android.impl.plugin.PluginManager;
import galnofen.android.impl.util.Logger;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

/**
 * Asks every plugin of a mediation config how many takeovers it could show, without loading any.
 * The counts add up; the total is precise only when every answer is.
 */
public class MediationCheck extends Mediation<TakeoverPlugin> {

	private static final Logger log = new Logger(MediationCheck.class);

	private final String event;
	/**
	 * Sum of the counts reported so far in the current check.
	 */
	private int availableCount;
	/**
	 * Starts true and is ANDed with every answer, so a selector that yields no names gives a total
	 * of 0 that is still precise.
	 */
	private boolean precise;

	public MediationCheck(PluginManager pluginManager, Selector selector, String event) {
		super(pluginManager, selector);
		this.event = event;
	}

	/**
	 * Runs on the calling thread. A name whose plugin is missing, disabled or not a takeover
	 * plugin counts as nothing available.
	 */
	public synchronized TakeoverAvailability checkAvailability() {
		// Reset on every call; without it a second check on the same instance would add onto the
		// first one's total.
		availableCount = 0;
		precise = true;
		String featurePsl;
		while ((featurePsl = selector.next()) != null) {
			callPlugin(featurePsl);
		}
		return new TakeoverAvailability(availableCount, precise, event);
	}

	@Override
	protected void callPlugin(TakeoverPlugin plugin, String feature, String param) {
		TakeoverRequest request = new TakeoverRequest(pluginManager.getPluginContext()
				.getGalnofenServices().getCallbackCenter(), pluginManager, null, null, null, null,
				event);
		request.setPlugin(plugin.getName());
		request.setFeature(feature);
		request.setParam(param);
		// The plugin may hand back a different request, so the returned one is used from here on.
		request = plugin.setDefaultValues(request);
		TakeoverAvailability availability = plugin.getAvailability(request);
		log.d("%s: %s available, precise %s", plugin.getName(),
				availability.getAvailableCount(), availability.isPrecise());
		availableCount += availability.getAvailableCount();
		// Example: answers of (2, precise) and (3, not precise) give a total of 5, not precise.
		precise = precise && availability.isPrecise();
	}

	/**
	 * Nothing to report: checkAvailability returns the total itself.
	 */
	@Override
	protected void failedParentListener() {
	}

	/**
	 * The check walks the selector itself, so a failed name is simply skipped.
	 */
	@Override
	protected void retryNext() {
	}
}
