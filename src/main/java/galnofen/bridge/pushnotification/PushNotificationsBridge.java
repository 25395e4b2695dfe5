/*
 * Static entry points into the PushNotifications facade, each returning its result as a string.
 * The registration id is returned as it is, and the register and unregister commands are
 * serialized through SerializationHelper. Each method catches any Exception, logs it and returns
 * null, so a null result can mean a failure.
 */
package galnofen.bridge.pushnotification;

import galnofen.android.pushnotification.PushNotifications;
import galnofen.android.pushnotification.RegisterPushNotificationCommand;
import galnofen.android.pushnotification.UnregisterPushNotificationCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class PushNotificationsBridge {

    public static String getRegistrationId___String()
    {
        try {
            final String returnObj = (String) PushNotifications.getRegistrationId();
            return returnObj;
        } catch (final Exception ex) {
            LogUtil.e("Exception:", ex);
            return null;
        }
    }

    public static String registerDevice___RegisterPushNotificationCommand()
    {
        try {
            // The command comes back as its serialized string form, not as the Java object, so the
            // caller sees only what SerializationHelper writes for it.
            final RegisterPushNotificationCommand returnObj = (RegisterPushNotificationCommand) PushNotifications.registerDevice();
            return SerializationHelper.serialize((RegisterPushNotificationCommand) returnObj, String.class);
        } catch (final Exception ex) {
            LogUtil.e("Exception:", ex);
            return null;
        }
    }

    public static String unregisterDevice___UnregisterPushNotificationCommand()
    {
        try {
            final UnregisterPushNotificationCommand returnObj = (UnregisterPushNotificationCommand) PushNotifications.unregisterDevice();
            return SerializationHelper.serialize((UnregisterPushNotificationCommand) returnObj, String.class);
        } catch (final Exception ex) {
            LogUtil.e("Exception:", ex);
            return null;
        }
    }

}
