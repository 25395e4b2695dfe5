/*
 * Forwards availability checks from a static entry point to the takeover module.
 */
package galnofen.android.takeover;

import galnofen.android.GalnofenException;
import galnofen.android.impl.modules.TakeoverModule;

/**
 * Entry point for takeover related functions.
 */
public class Takeovers {

	/**
	 * Checks how many takeovers the app event could show now.
	 *
	 * @param event the app event whose takeovers are checked
	 * @return the availability
	 * @throws GalnofenException when the takeover module is not loaded
	 */
	public static TakeoverAvailability checkAvailability(String event) throws GalnofenException {
		// Passes the event straight through and returns the module's result as it is.
		return TakeoverModule.getModule().checkAvailability(event);
	}
}
