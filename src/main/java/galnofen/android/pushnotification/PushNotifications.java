package galnofen.android.pushnotification;

import galnofen.android.impl.ModuleNotFoundException;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.modules.PushNotificationModule;
import galnofen.android.impl.util.Logger;

/**
 * Utility class for push notification.
 */
public class PushNotifications {
	private static Logger LOGGER = new Logger(PushNotifications.class);
	
	/**
	 * get the current push notification module
	 * @throws ClassCastException or ModuleNotFoundException
	 */
	private static PushNotificationModule getModule() throws ModuleNotFoundException, ClassCastException {
		try {
			// The catch only rethrows, so callers see the ClassCastException unchanged.
			return GalnofenInternal.getInstance().getModule(PushNotificationModule.class);
		} catch (ClassCastException e) {
			throw e;
		}
	}
	
    /**
     * Gets the stored push notification device registration id.
     * 
     * @return Device registration id used receiving notification push.
     */
	public static final String getRegistrationId() {
	    try {
	        // Any failure, including a missing module, is logged and the method returns null
	        // instead of throwing.
	        return getModule().getRegistrationId();
	    } catch (Exception e) {
	        LOGGER.e(e);
	    }
	    return null;
	}

    /**
     * Registers the device to receive push notifications from the platform.
     * @return Command {@code RegisterPushNotificationCommand} to allow for additional
     * configurations. Make sure to execute the command with the method {@code execute()}.
     * @see RegisterPushNotificationCommand
     * @see RegisterPushNotificationCallback
     */
	public static RegisterPushNotificationCommand registerDevice() {
	    // Nothing is registered until execute() is called on the returned command.
	    return new RegisterPushNotificationCommand(GalnofenInternal.getInstance());
	}
	
    /**
     * Unregisters the device from receiving push notifications.
     * @return Command {@code UnregisterPushNotificationCommand} to allow for additional
     * configurations. Make sure to execute the command with the method {@code execute()}.
     */
	public static UnregisterPushNotificationCommand unregisterDevice() {
	    return new UnregisterPushNotificationCommand(GalnofenInternal.getInstance());
	}

}
