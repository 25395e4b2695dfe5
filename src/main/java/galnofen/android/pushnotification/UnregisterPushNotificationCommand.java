/*
 * Unregisters the device from push notifications as a command. execute checks the command and the
 * platform state, gets the push module, marks the command executed, then asks the module to
 * unregister. Any Exception on that path is logged and sent to the callback rather than thrown,
 * and execute always returns null.
 */
package galnofen.android.pushnotification;

import galnofen.android.GalnofenException;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.modules.PushNotificationModule;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;

/**
 * Command used to unregister device from receiving push notification.
 */
public class UnregisterPushNotificationCommand extends
		Command<UnregisterPushNotificationCommand, UnregisterPushNotificationCallback, Void> {
    private final Logger LOGGER = new Logger(UnregisterPushNotificationCommand.class);

	protected UnregisterPushNotificationCommand(GalnofenInternal galnofen) {
		super(galnofen, UnregisterPushNotificationCallback.class);
	}

	@Override
	public Void execute() {
	    try {
	        // Both checks run before executed(), so a failed check leaves executed() uncalled.
	        validate();
	        GalnofenUtil.assertGalnofenReadyAndAuthorized();
            PushNotificationModule module = galnofenInternal.getModule(PushNotificationModule.class);
            executed();
            module.unregister();
	    } catch (Exception e) {
	        LOGGER.w(e);
	        // The callback receives null results and the cause wrapped as a GalnofenException.
	        getInferredCallback().onUnregisterPushNotification(
	        		null,
	               null,
	               ExceptionManager.newException(GalnofenException.class, e));
	    } catch (Throwable t) {
	        // Throwables that are not Exceptions are only logged, and the callback never hears of
	        // them.
	        LOGGER.e(t);
	    }
	    return null;
	}

}
