package galnofen.android.pushnotification;

import galnofen.android.GalnofenException;
import galnofen.android.impl.Command;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.modules.PushNotificationModule;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;

/**
 * Command used to register device to receive push notification messages from the
 * platform.
 * @see RegisterPushNotificationCallback
 * @see PushNotifications#registerDevice()
 */
public class RegisterPushNotificationCommand extends
		Command<RegisterPushNotificationCommand, RegisterPushNotificationCallback, Void> {
    /**
     * Unlike PushNotifications, the logger here is an instance field.
     */
    private final Logger LOGGER = new Logger(RegisterPushNotificationCommand.class);
    
	protected RegisterPushNotificationCommand(GalnofenInternal galnofen) {
		super(galnofen, RegisterPushNotificationCallback.class);

	}

	@Override
	public Void execute() {
	    try {
	        validate();
	        // A failed validation or readiness check is reported to the callback, not thrown.
	        GalnofenUtil.assertGalnofenReadyAndAuthorized();
    		PushNotificationModule module = galnofenInternal.getModule(PushNotificationModule.class);
    		// Marked executed before register() runs, so a failure inside register() is still
    		// reported after the command counts as executed.
    		executed();
    		module.register();
	    } catch (Exception e) {
	        LOGGER.w(e);
	        // Failures reach the callback with null results and the cause wrapped as a
	        // GalnofenException.
	        getInferredCallback().onRegisterPushNotification(
	        		null,
	               null, 
	               ExceptionManager.newException(GalnofenException.class, e));
	    } catch (Throwable t) {
	        // Errors that are not Exceptions are only logged and the callback is not invoked.
	        LOGGER.e(t);
	    }
	    return null;
	}

}
