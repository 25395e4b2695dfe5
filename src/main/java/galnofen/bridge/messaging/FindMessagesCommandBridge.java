/*
 * Exposes a FindMessagesCommand to callers outside the JVM through static functions that address
 * the command by a long handle looked up in ObjectManager. Each function follows one shape: it
 * decodes its arguments from strings or primitives with SerializationHelper, fetches the command,
 * calls one of its adders, getters or setters, and encodes the result back as a String, int or
 * long. Failures never escape as exceptions: each function catches Exception and logs it through
 * LogUtil. Most then return a fallback of null, 0 or 0L; execute returns nothing, and validate
 * returns the serialized exception instead. All functions given the same handle read and change
 * the one command object that ObjectManager holds for it.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.FindMessagesCommand;
import galnofen.android.messaging.GroupDescriptor;
import galnofen.android.messaging.SortDescriptor;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

/**
 * Holds no state of its own; the command lives in ObjectManager under the handle, so this class
 * only translates arguments and results.
 */
public class FindMessagesCommandBridge {

    // Methods
    public static String addMessageIds___FindMessagesCommand_String(final long handle, final String messageIds) {
        // Starts as null so that any failure below leaves null as the answer; callers must treat
        // null as a failed call, not as a serialized result.
        String retval = null;

        try {
            // The id list arrives as one serialized string and is rebuilt as a String[] before the
            // command is fetched, so a malformed argument throws here and addMessageIds is never
            // called.
            java.lang.String[] param0 = SerializationHelper.deserialize(messageIds, new TypeToken<java.lang.String[]>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            // If ObjectManager gives null for the handle, this assert stops it only when
            // assertions are enabled; otherwise the next call throws NullPointerException, which
            // the catch logs before returning the fallback. A handle that holds some other type
            // fails the cast with ClassCastException and takes the same path.
            assert (ccc != null);

            // Whatever addMessageIds returns is serialized to a String for the caller; every adder
            // and setter below returns its result the same way.
            retval = SerializationHelper.serialize(ccc.addMessageIds(param0), java.lang.String.class);
        } catch (Exception ex) {
            // Catching Exception keeps failures from propagating to the caller. AssertionError and
            // other Errors are not Exceptions, so they are not caught here.
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String addSourceIds___FindMessagesCommand_AddressType_String(final long handle, final int sourceType, final String sourceIds) {
        String retval = null;

        try {
            // A single address type travels as an int and is decoded into an AddressType, while
            // the id list travels as a serialized string; both are decoded before the command is
            // fetched.
            AddressType param4 = SerializationHelper.deserialize(sourceType, new TypeToken<AddressType>() {});
            java.lang.String[] param5 = SerializationHelper.deserialize(sourceIds, new TypeToken<java.lang.String[]>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            // Both decoded values go to addSourceIds in one call, and its return value is
            // serialized back to a String.
            retval = SerializationHelper.serialize(ccc.addSourceIds(param4,param5), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String addSourceTypes___FindMessagesCommand_AddressType(final long handle, final String sourceTypes) {
        String retval = null;

        try {
            // A list of address types arrives as one serialized string rather than an int, so it
            // decodes to an AddressType[].
            AddressType[] param6 = SerializationHelper.deserialize(sourceTypes, new TypeToken<AddressType[]>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.addSourceTypes(param6), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String addTargetIds___FindMessagesCommand_AddressType_String(final long handle, final int targetType, final String targetIds) {
        String retval = null;

        try {
            // Mirrors addSourceIds for targets: the int type and then the string id list are
            // decoded, and a failure in either skips the call to addTargetIds.
            AddressType param7 = SerializationHelper.deserialize(targetType, new TypeToken<AddressType>() {});
            java.lang.String[] param8 = SerializationHelper.deserialize(targetIds, new TypeToken<java.lang.String[]>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.addTargetIds(param7,param8), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String addTargetTypes___FindMessagesCommand_AddressType(final long handle, final String targetTypes) {
        String retval = null;

        try {
            // Decoded the same way as in addSourceTypes; only the command method called differs.
            AddressType[] param9 = SerializationHelper.deserialize(targetTypes, new TypeToken<AddressType[]>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.addTargetTypes(param9), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static void execute___Void(final long handle) {
        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            ccc.execute();
        } catch (Exception ex) {
            // This function has no return channel, so a failure inside execute, or a bad handle,
            // shows up only in the log; the caller cannot tell success from failure through it.
            LogUtil.e("Exception:", ex);
        }
    }

    public static String getCallbackContext___CallbackContext(final long handle) {
        String retval = null;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            // The callback context is serialized to a String, the same representation
            // setCallbackContext takes as input.
            retval = SerializationHelper.serialize(ccc.getCallbackContext(), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static int getCallback___FindMessagesCallback(final long handle) {
        int retval = 0;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            // The callback is serialized to an int rather than a String, matching setCallback,
            // which takes an int. Because 0 is also the failure value, a caller cannot tell a
            // failure from a callback that serializes to 0.
            retval = SerializationHelper.serialize(ccc.getCallback(), int.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = 0;
        }

        return retval;
    }

    public static long getEndDate___Date(final long handle) {
        long retval = 0;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            // The Date is serialized to a long, the same type setEndDate accepts; 0L doubles as
            // the failure value.
            retval = SerializationHelper.serialize(ccc.getEndDate(), long.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = 0L;
        }

        return retval;
    }

    public static String getGroupBy___GroupDescriptor(final long handle) {
        String retval = null;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.getGroupBy(), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static int getLimit___int(final long handle) {
        int retval = 0;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            // The limit is already an int, so it is returned without SerializationHelper. As with
            // getOffset, 0 is both a possible limit and the failure value, so a returned 0 does
            // not prove the call worked.
            retval = ccc.getLimit();
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = 0;
        }

        return retval;
    }

    public static String getMessageIds___String(final long handle) {
        String retval = null;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            // The ids come back as one serialized String, the same form that setMessageIds and
            // addMessageIds accept.
            retval = SerializationHelper.serialize(ccc.getMessageIds(), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static int getOffset___int(final long handle) {
        int retval = 0;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = ccc.getOffset();
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = 0;
        }

        return retval;
    }

    public static String getSortBy___SortDescriptor(final long handle) {
        String retval = null;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.getSortBy(), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String getSourceIds___String_AddressType(final long handle, final int sourceType) {
        String retval = null;

        try {
            // The address type selects which ids to read, so the int is decoded first; if decoding
            // throws, the whole call returns null.
            AddressType param10 = SerializationHelper.deserialize(sourceType, new TypeToken<AddressType>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.getSourceIds(param10), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String getSourceTypes___AddressType(final long handle) {
        String retval = null;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.getSourceTypes(), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static long getStartDate___Date(final long handle) {
        long retval = 0;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            // Same conversion as getEndDate: the Date becomes a long, with 0L returned on failure.
            retval = SerializationHelper.serialize(ccc.getStartDate(), long.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = 0L;
        }

        return retval;
    }

    public static String getTargetIds___String_AddressType(final long handle, final int targetType) {
        String retval = null;

        try {
            // Mirrors getSourceIds for targets: the int is decoded to an AddressType before the
            // command is fetched.
            AddressType param11 = SerializationHelper.deserialize(targetType, new TypeToken<AddressType>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.getTargetIds(param11), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String getTargetTypes___AddressType(final long handle) {
        String retval = null;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.getTargetTypes(), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setCallbackContext___FindMessagesCommand_CallbackContext(final long handle, final String value) {
        String retval = null;

        try {
            // The context arrives as a serialized String and is rebuilt into a CallbackContext
            // object before being handed to setCallbackContext.
            CallbackContext param12 = SerializationHelper.deserialize(value, new TypeToken<CallbackContext>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.setCallbackContext(param12), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setCallback___FindMessagesCommand_FindMessagesCallback(final long handle, final int value) {
        String retval = null;

        try {
            // The int is decoded by SerializationHelper into a FindMessagesCallbackProxy, so the
            // command receives a callback object rather than a raw number.
            // FindStatusMessagesCallbackProxy below shows how such a proxy takes an int id and
            // forwards results out of the JVM.
            galnofen.bridge.messaging.FindMessagesCallbackProxy param13 = SerializationHelper.deserialize(value, new TypeToken<galnofen.bridge.messaging.FindMessagesCallbackProxy>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.setCallback(param13), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setEndDate___FindMessagesCommand_Date(final long handle, final long value) {
        String retval = null;

        try {
            // The long is decoded into a java.util.Date before the setter runs; getEndDate hands
            // the date back in the same long form.
            java.util.Date param14 = SerializationHelper.deserialize(value, new TypeToken<java.util.Date>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.setEndDate(param14), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setGroupBy___FindMessagesCommand_GroupDescriptor(final long handle, final String value) {
        String retval = null;

        try {
            GroupDescriptor param15 = SerializationHelper.deserialize(value, new TypeToken<GroupDescriptor>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.setGroupBy(param15), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setLimit___FindMessagesCommand_int(final long handle, final int value) {
        String retval = null;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            // Limit and offset are plain ints and pass straight through; only the setter's return
            // value needs serializing.
            retval = SerializationHelper.serialize(ccc.setLimit(value), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setMessageIds___FindMessagesCommand_String(final long handle, final String value) {
        String retval = null;

        try {
            // Takes the same serialized String[] as addMessageIds but calls setMessageIds. Any
            // difference between replacing and appending ids therefore lies in the command, not in
            // this bridge.
            java.lang.String[] param16 = SerializationHelper.deserialize(value, new TypeToken<java.lang.String[]>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.setMessageIds(param16), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setOffset___FindMessagesCommand_int(final long handle, final int value) {
        String retval = null;

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.setOffset(value), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setSortBy___FindMessagesCommand_SortDescriptor(final long handle, final String value) {
        String retval = null;

        try {
            // The sort descriptor arrives as a serialized String and is rebuilt into a
            // SortDescriptor object, just as setGroupBy rebuilds a GroupDescriptor.
            SortDescriptor param17 = SerializationHelper.deserialize(value, new TypeToken<SortDescriptor>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.setSortBy(param17), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setSourceIds___FindMessagesCommand_AddressType_String(final long handle, final int sourceType, final String sourceIds) {
        String retval = null;

        try {
            AddressType param18 = SerializationHelper.deserialize(sourceType, new TypeToken<AddressType>() {});
            java.lang.String[] param19 = SerializationHelper.deserialize(sourceIds, new TypeToken<java.lang.String[]>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            // Same decoding as addSourceIds; only the command method differs.
            retval = SerializationHelper.serialize(ccc.setSourceIds(param18,param19), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setSourceTypes___FindMessagesCommand_AddressType(final long handle, final String value) {
        String retval = null;

        try {
            AddressType[] param20 = SerializationHelper.deserialize(value, new TypeToken<AddressType[]>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.setSourceTypes(param20), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setStartDate___FindMessagesCommand_Date(final long handle, final long value) {
        String retval = null;

        try {
            // Same conversion as setEndDate: the long is decoded into a Date before setStartDate
            // runs.
            java.util.Date param21 = SerializationHelper.deserialize(value, new TypeToken<java.util.Date>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.setStartDate(param21), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setTargetIds___FindMessagesCommand_AddressType_String(final long handle, final int targetType, final String targetIds) {
        String retval = null;

        try {
            AddressType param22 = SerializationHelper.deserialize(targetType, new TypeToken<AddressType>() {});
            java.lang.String[] param23 = SerializationHelper.deserialize(targetIds, new TypeToken<java.lang.String[]>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.setTargetIds(param22,param23), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String setTargetTypes___FindMessagesCommand_AddressType(final long handle, final String value) {
        String retval = null;

        try {
            AddressType[] param24 = SerializationHelper.deserialize(value, new TypeToken<AddressType[]>() {});
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            retval = SerializationHelper.serialize(ccc.setTargetTypes(param24), java.lang.String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            retval = null;
        }

        return retval;
    }

    public static String validate___void(final long handle) {
        // Starts as an empty string, which is the success value. Because validate itself returns
        // nothing, "" means no exception was thrown.
        String retval = "";

        try {
            FindMessagesCommand ccc = (FindMessagesCommand)ObjectManager.getObject(handle);
            assert (ccc != null);

            ccc.validate();
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
            // Unlike every other function here, the failure is reported in-band: the caught
            // exception is serialized and returned. A non-empty result therefore carries the
            // exception, whether it came from validate or from the handle lookup.
            retval = SerializationHelper.serializeThrownException(ex);
        }

        return retval;
    }

}
