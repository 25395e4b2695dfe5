/*
 * Static entry for channel lookups, so callers get a command without touching GalnofenInternal.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;

/**
 * Entry class for channel related functions.
 */
public class Channels {

	/**
	 * Create a command for finding the channels the app has.
	 * 
	 * @return a {@link FindChannelsCommand} for finding channels.
	 */
	public static FindChannelsCommand find() {
		// A new command on every call, so each caller sets up its own.
		return new FindChannelsCommand(GalnofenInternal.getInstance());
	}
}
