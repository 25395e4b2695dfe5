/*
 * Exposes a FindCustomResponseMessagesCommand, kept in ObjectManager and addressed by a long
 * handle, to outside callers through static methods that pass only strings, ints and longs. Each
 * method decodes its arguments into typed values with SerializationHelper, fetches the command by
 * handle, calls the matching command method, and serializes the return value back into a string,
 * int or long. Calls made on one handle all act on the same command object, so values set earlier
 * are what later getters, validate and execute see. Each method catches and logs any Exception, so
 * failures reach the caller as null, 0, or the serialized exception that validate returns.
 */
package galnofen.bridge.messaging;

import java.util.Date;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.FindCustomResponseMessagesCommand;
import galnofen.android.messaging.GroupDescriptor;
import galnofen.android.messaging.SortDescriptor;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

/**
 * Holds no state of its own; all state lives in the command looked up through ObjectManager.
 */
public class FindCustomResponseMessagesCommandBridge {
	/**
	 * arg1 is a serialized String array, read through an anonymous TypeToken subclass so
	 * SerializationHelper knows the array type at run time; decoding runs before the handle
	 * lookup, so malformed text fails first and yields null without touching the command.
	 */
	@SuppressWarnings("serial")
	public static String addMessageIds___FindCustomResponseMessagesCommand_String(long $this, String arg1) {
		String result = null;
		try {
			String[] arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<String[]>() {});
			// The cast throws ClassCastException if the handle names an object of another type;
			// the catch turns that into a logged null result.
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			// Checked only when assertions are enabled; there a null lookup raises AssertionError,
			// which is an Error and not caught by catch (Exception). With assertions off, a null
			// shows up as a NullPointerException on the next call and is logged.
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.addMessageIds(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		// Stays null when any step threw, so callers must read null as failure; the cause is only
		// in the log.
		return result;
	}

	/**
	 * The address type arrives as an int and the ids as a serialized String array; both are
	 * decoded before the command is fetched and handed together to addSourceIds.
	 */
	@SuppressWarnings("serial")
	public static String addSourceIds___FindCustomResponseMessagesCommand_AddressType_String(long $this, int arg1, String arg2) {
		String result = null;
		try {
			AddressType arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<AddressType>() {});
			String[] arg2_new = SerializationHelper.deserialize(arg2, new TypeToken<String[]>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.addSourceIds(arg1_new, arg2_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Unlike the methods that take a single AddressType as an int, this one takes a whole
	 * AddressType array as serialized text.
	 */
	@SuppressWarnings("serial")
	public static String addSourceTypes___FindCustomResponseMessagesCommand_AddressType(long $this, String arg1) {
		String result = null;
		try {
			AddressType[] arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<AddressType[]>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.addSourceTypes(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Same argument forms as the source-id method: an int for the address type and serialized text
	 * for the id array.
	 */
	@SuppressWarnings("serial")
	public static String addTargetIds___FindCustomResponseMessagesCommand_AddressType_String(long $this, int arg1, String arg2) {
		String result = null;
		try {
			AddressType arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<AddressType>() {});
			String[] arg2_new = SerializationHelper.deserialize(arg2, new TypeToken<String[]>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.addTargetIds(arg1_new, arg2_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Takes the AddressType array as serialized text and hands it to addTargetTypes.
	 */
	@SuppressWarnings("serial")
	public static String addTargetTypes___FindCustomResponseMessagesCommand_AddressType(long $this, String arg1) {
		String result = null;
		try {
			AddressType[] arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<AddressType[]>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.addTargetTypes(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Returns nothing, so a failed lookup or a throwing execute is visible only in the log;
	 * validate is the method in this class that hands an error back to the caller.
	 */
	public static void execute___Void(long $this) {
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			$this_new.execute();
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return;
	}

	/**
	 * The command's CallbackContext is serialized to text; null means either a failure or a null
	 * serialized result.
	 */
	public static String getCallbackContext___CallbackContext(long $this) {
		String result = null;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.getCallbackContext(), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * The callback is serialized to an int, the same form setCallback accepts; 0 is also what any
	 * failure yields, so 0 alone does not prove a stored callback.
	 */
	public static int getCallback___FindCustomResponseMessagesCallback(long $this) {
		int result = 0;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.getCallback(), int.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * The Date goes out as a long, matching the long that setEndDate takes; 0L is also the failure
	 * value.
	 */
	public static long getEndDate___Date(long $this) {
		long result = 0L;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.getEndDate(), long.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * The GroupDescriptor is returned as serialized text, the form setGroupBy reads back in.
	 */
	public static String getGroupBy___GroupDescriptor(long $this) {
		String result = null;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.getGroupBy(), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * The int comes straight from the command without SerializationHelper; on failure the result
	 * stays 0, which cannot be told apart from a limit of 0.
	 */
	public static int getLimit___int(long $this) {
		int result = 0;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = $this_new.getLimit();
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	public static String getMessageIds___String(long $this) {
		String result = null;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.getMessageIds(), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Returned directly like getLimit; a failure also gives 0.
	 */
	public static int getOffset___int(long $this) {
		int result = 0;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = $this_new.getOffset();
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * The SortDescriptor is returned as serialized text, the form setSortBy accepts.
	 */
	public static String getSortBy___SortDescriptor(long $this) {
		String result = null;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.getSortBy(), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * arg1 selects the address type whose ids are returned; an int that cannot be decoded into an
	 * AddressType fails here and gives null.
	 */
	@SuppressWarnings("serial")
	public static String getSourceIds___String_AddressType(long $this, int arg1) {
		String result = null;
		try {
			AddressType arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<AddressType>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.getSourceIds(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Returns the source AddressType array as serialized text, the form setSourceTypes and
	 * addSourceTypes take.
	 */
	public static String getSourceTypes___AddressType(long $this) {
		String result = null;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.getSourceTypes(), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Same long form and 0L failure value as getEndDate.
	 */
	public static long getStartDate___Date(long $this) {
		long result = 0L;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.getStartDate(), long.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Mirrors getSourceIds: the int is decoded into an AddressType and the returned ids are
	 * serialized to text.
	 */
	@SuppressWarnings("serial")
	public static String getTargetIds___String_AddressType(long $this, int arg1) {
		String result = null;
		try {
			AddressType arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<AddressType>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.getTargetIds(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Returns the target AddressType array as serialized text.
	 */
	public static String getTargetTypes___AddressType(long $this) {
		String result = null;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.getTargetTypes(), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * The context arrives as serialized text, unlike the callback, which arrives as an int.
	 */
	@SuppressWarnings("serial")
	public static String setCallbackContext___FindCustomResponseMessagesCommand_CallbackContext(long $this, String arg1) {
		String result = null;
		try {
			CallbackContext arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<CallbackContext>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setCallbackContext(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * The int is decoded into a FindCustomResponseMessagesCallbackProxy, and that proxy is the
	 * object handed to the command's setCallback.
	 */
	@SuppressWarnings("serial")
	public static String setCallback___FindCustomResponseMessagesCommand_FindCustomResponseMessagesCallback(long $this, int arg1) {
		String result = null;
		try {
			FindCustomResponseMessagesCallbackProxy arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<FindCustomResponseMessagesCallbackProxy>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setCallback(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * The date travels as a long and is decoded into a Date before the command sees it.
	 */
	@SuppressWarnings("serial")
	public static String setEndDate___FindCustomResponseMessagesCommand_Date(long $this, long arg1) {
		String result = null;
		try {
			Date arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<Date>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setEndDate(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * The GroupDescriptor is rebuilt from serialized text before being set.
	 */
	@SuppressWarnings("serial")
	public static String setGroupBy___FindCustomResponseMessagesCommand_GroupDescriptor(long $this, String arg1) {
		String result = null;
		try {
			GroupDescriptor arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<GroupDescriptor>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setGroupBy(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * No decoding step: the int goes straight to the command, and only the return value is
	 * serialized.
	 */
	public static String setLimit___FindCustomResponseMessagesCommand_int(long $this, int arg1) {
		String result = null;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setLimit(arg1), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Same input form as addMessageIds; the decoded array goes to setMessageIds instead.
	 */
	@SuppressWarnings("serial")
	public static String setMessageIds___FindCustomResponseMessagesCommand_String(long $this, String arg1) {
		String result = null;
		try {
			String[] arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<String[]>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setMessageIds(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Passed through undecoded like setLimit.
	 */
	public static String setOffset___FindCustomResponseMessagesCommand_int(long $this, int arg1) {
		String result = null;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setOffset(arg1), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * The SortDescriptor is rebuilt from serialized text before being set.
	 */
	@SuppressWarnings("serial")
	public static String setSortBy___FindCustomResponseMessagesCommand_SortDescriptor(long $this, String arg1) {
		String result = null;
		try {
			SortDescriptor arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<SortDescriptor>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setSortBy(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * An int address type plus serialized id array, both decoded before the command is fetched and
	 * passed to setSourceIds.
	 */
	@SuppressWarnings("serial")
	public static String setSourceIds___FindCustomResponseMessagesCommand_AddressType_String(long $this, int arg1, String arg2) {
		String result = null;
		try {
			AddressType arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<AddressType>() {});
			String[] arg2_new = SerializationHelper.deserialize(arg2, new TypeToken<String[]>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setSourceIds(arg1_new, arg2_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Takes the full AddressType array as serialized text.
	 */
	@SuppressWarnings("serial")
	public static String setSourceTypes___FindCustomResponseMessagesCommand_AddressType(long $this, String arg1) {
		String result = null;
		try {
			AddressType[] arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<AddressType[]>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setSourceTypes(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Same long-to-Date decoding as setEndDate.
	 */
	@SuppressWarnings("serial")
	public static String setStartDate___FindCustomResponseMessagesCommand_Date(long $this, long arg1) {
		String result = null;
		try {
			Date arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<Date>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setStartDate(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Same argument forms as setSourceIds, passed to setTargetIds.
	 */
	@SuppressWarnings("serial")
	public static String setTargetIds___FindCustomResponseMessagesCommand_AddressType_String(long $this, int arg1, String arg2) {
		String result = null;
		try {
			AddressType arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<AddressType>() {});
			String[] arg2_new = SerializationHelper.deserialize(arg2, new TypeToken<String[]>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setTargetIds(arg1_new, arg2_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Takes the full AddressType array as serialized text and passes it to setTargetTypes.
	 */
	@SuppressWarnings("serial")
	public static String setTargetTypes___FindCustomResponseMessagesCommand_AddressType(long $this, String arg1) {
		String result = null;
		try {
			AddressType[] arg1_new = SerializationHelper.deserialize(arg1, new TypeToken<AddressType[]>() {});
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			result = SerializationHelper.serialize($this_new.setTargetTypes(arg1_new), String.class);
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
		}
		return result;
	}

	/**
	 * Reports through its return value: an empty string means validate returned normally, and any
	 * Exception is serialized with serializeThrownException. A failed handle lookup or cast also
	 * lands in the catch, so it reads the same as a validation failure.
	 */
	public static String validate___void(long $this) {
		String result = null;
		try {
			FindCustomResponseMessagesCommand $this_new = ((FindCustomResponseMessagesCommand) ObjectManager.getObject($this));
			assert $this_new != null;
			$this_new.validate();
			// Set only after validate returns, so when validate throws, result is left for the
			// catch to fill.
			result = "";
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			result = SerializationHelper.serializeThrownException(e);
		}
		return result;
	}

}
