/*
 * Static wrappers around a RegisterPushNotificationCommand held in ObjectManager under a long
 * reference id. Each method first looks up the command by that id. It then runs execute, reads or
 * replaces the CallbackContext, or validates the command, and CallbackContext and command values
 * cross as strings through SerializationHelper. Failures are logged: getters return null, execute
 * returns nothing, and validate returns the exception in serialized form.
 */
package galnofen.bridge.pushnotification;

import galnofen.android.CallbackContext;
import galnofen.android.pushnotification.RegisterPushNotificationCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class RegisterPushNotificationCommandBridge {

    public static void execute___Void(final long pReferenceId)
    {
        try {
            final RegisterPushNotificationCommand self = (RegisterPushNotificationCommand) ObjectManager.getObject(pReferenceId);
            // With assertions on, a null lookup fails here with AssertionError, which is an Error
            // and is not caught below. With assertions off, the next call throws
            // NullPointerException, which the catch logs.
            assert self != null;
            self.execute();
        } catch (final Exception ex) {
            LogUtil.e("Exception:", ex);
        }
    }

    public static String getCallbackContext___CallbackContext(final long pReferenceId)
    {
        try {
            final RegisterPushNotificationCommand self = (RegisterPushNotificationCommand) ObjectManager.getObject(pReferenceId);
            assert self != null;
            final CallbackContext returnObj = (CallbackContext) self.getCallbackContext();
            // The context crosses back as a string, so the caller gets what SerializationHelper
            // writes for it, or null if any step threw.
            return SerializationHelper.serialize((CallbackContext) returnObj, String.class);
        } catch (final Exception ex) {
            LogUtil.e("Exception:", ex);
            return null;
        }
    }

    public static String setCallbackContext___RegisterPushNotificationCommand_CallbackContext(final long pReferenceId, final String pContext)
    {
        try {
            // The anonymous TypeToken subclass keeps CallbackContext as the target type for
            // deserializing pContext. Decoding comes before the lookup, so a bad string throws
            // before the command is touched.
            final TypeToken<CallbackContext> typeContext = new TypeToken<CallbackContext>(){};
            final CallbackContext context = (CallbackContext) SerializationHelper.deserialize(pContext, typeContext);
            final RegisterPushNotificationCommand self = (RegisterPushNotificationCommand) ObjectManager.getObject(pReferenceId);
            assert self != null;
            // The command returned by setCallbackContext is serialized and sent back as a string,
            // not as a reference id.
            final RegisterPushNotificationCommand returnObj = (RegisterPushNotificationCommand) self.setCallbackContext(context);
            return SerializationHelper.serialize((RegisterPushNotificationCommand) returnObj, String.class);
        } catch (final Exception ex) {
            LogUtil.e("Exception:", ex);
            return null;
        }
    }

    public static String validate___void(final long pReferenceId)
    {
        try {
            final RegisterPushNotificationCommand self = (RegisterPushNotificationCommand) ObjectManager.getObject(pReferenceId);
            assert self != null;
            self.validate();
            // A success returns the empty string and a failure returns the serialized exception,
            // so the caller tells them apart by the result.
            return "";
        } catch (final Exception ex) {
            LogUtil.e("Exception:", ex);
            return SerializationHelper.serializeThrownException(ex);
        }
    }

}
