/*
 * Contract for plugins that show takeovers. getAvailability only counts what could be shown and is
 * what mediation checks call after setDefaultValues; isAvailable and loadTakeover belong to the
 * loading path.
 */
package galnofen.android.takeover.impl.plugin.interfaces;

import galnofen.android.impl.plugin.interfaces.Plugin;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.impl.TakeoverRequest;

/**
 * A plugin that can show takeovers. TakeoverModule calls setDefaultValues first, then isAvailable,
 * then loadTakeover; the plugin reports through the request's callback.
 */
public interface TakeoverPlugin extends Plugin {

	TakeoverAvailability getAvailability(TakeoverRequest takeoverRequest);

	boolean isAvailable(TakeoverRequest takeoverRequest);

	void loadTakeover(TakeoverRequest takeoverRequest);

	/**
	 * Fills in what the mediation entry left out, such as the feature.
	 *
	 * @return the request to go on with
	 */
	TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest);
}
