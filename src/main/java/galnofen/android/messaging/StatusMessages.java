/*
 * Static entry points that create find and send commands for status messages, each bound to the
 * shared GalnofenInternal instance.
 */
package galnofen.android.messaging;

import galnofen.android.impl.GalnofenInternal;

public class StatusMessages {
	public static FindStatusMessagesCommand find () {
		return new FindStatusMessagesCommand(GalnofenInternal.getInstance());
	}
	
	public static SendStatusMessageCommand send (SendableAddress targetAddress, String text) {
		return new SendStatusMessageCommand (GalnofenInternal.getInstance(), targetAddress, text);
	}
}
