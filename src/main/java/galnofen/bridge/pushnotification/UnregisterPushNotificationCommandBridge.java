/*
 * Static wrappers that act on an UnregisterPushNotificationCommand kept in ObjectManager and found
 * by its long reference id. The command can be executed, have its CallbackContext read or
 * replaced, or be validated. Context and command values are passed as strings through
 * SerializationHelper. Exceptions are logged: value-returning methods give null, except validate,
 * which returns the exception serialized.
 */
package galnofen.bridge.pushnotification;

import galnofen.android.CallbackContext;
import galnofen.android.pushnotification.UnregisterPushNotificationCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class UnregisterPushNotificationCommandBridge {

    public static void execute___Void(final long pReferenceId)
    {
        try {
            final UnregisterPushNotificationCommand self = (UnregisterPushNotificationCommand) ObjectManager.getObject(pReferenceId);
            // If the lookup gives null, an enabled assert throws AssertionError, which escapes the
            // Exception catch. With assertions disabled, execute throws NullPointerException and
            // only a log entry results.
            assert self != null;
            self.execute();
        } catch (final Exception ex) {
            LogUtil.e("Exception:", ex);
        }
    }

    public static String getCallbackContext___CallbackContext(final long pReferenceId)
    {
        try {
            final UnregisterPushNotificationCommand self = (UnregisterPushNotificationCommand) ObjectManager.getObject(pReferenceId);
            assert self != null;
            final CallbackContext returnObj = (CallbackContext) self.getCallbackContext();
            // The caller receives the context as a string, or null when the lookup or
            // serialization throws.
            return SerializationHelper.serialize((CallbackContext) returnObj, String.class);
        } catch (final Exception ex) {
            LogUtil.e("Exception:", ex);
            return null;
        }
    }

    public static String setCallbackContext___UnregisterPushNotificationCommand_CallbackContext(final long pReferenceId, final String pContext)
    {
        try {
            // The TypeToken subclass tells the deserializer to build a CallbackContext from
            // pContext. Because this runs first, a malformed string fails before the command is
            // fetched.
            final TypeToken<CallbackContext> typeContext = new TypeToken<CallbackContext>(){};
            final CallbackContext context = (CallbackContext) SerializationHelper.deserialize(pContext, typeContext);
            final UnregisterPushNotificationCommand self = (UnregisterPushNotificationCommand) ObjectManager.getObject(pReferenceId);
            assert self != null;
            // setCallbackContext returns a command object, which is serialized and returned, so
            // the caller gets a string rather than a handle.
            final UnregisterPushNotificationCommand returnObj = (UnregisterPushNotificationCommand) self.setCallbackContext(context);
            return SerializationHelper.serialize((UnregisterPushNotificationCommand) returnObj, String.class);
        } catch (final Exception ex) {
            LogUtil.e("Exception:", ex);
            return null;
        }
    }

    public static String validate___void(final long pReferenceId)
    {
        try {
            final UnregisterPushNotificationCommand self = (UnregisterPushNotificationCommand) ObjectManager.getObject(pReferenceId);
            assert self != null;
            self.validate();
            // No exception leads to the empty string, and any exception from validate or the
            // lookup leads to its serialized form, which the caller uses to tell the two apart.
            return "";
        } catch (final Exception ex) {
            LogUtil.e("Exception:", ex);
            return SerializationHelper.serializeThrownException(ex);
        }
    }

}
