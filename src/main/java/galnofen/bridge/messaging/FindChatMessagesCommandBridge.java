/*
 * Gives outside callers static, handle-based access to a FindChatMessagesCommand. Each method
 * looks up the command in ObjectManager by its long handle and converts incoming strings, ints and
 * longs into Java values through SerializationHelper. It then calls the matching command method
 * and serializes the result back into a string, int or long. The add and set methods return the
 * command that the call hands back in serialized form. No state is kept in this class. Any
 * exception is logged and replaced by a default return value, except in validate, which returns it
 * serialized.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.AddressType;
import galnofen.android.messaging.FindChatMessagesCallback;
import galnofen.android.messaging.FindChatMessagesCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

/**
 * Static bridge entry points for FindChatMessagesCommand, addressed by object handle.
 */
public class FindChatMessagesCommandBridge {
  /**
   * The part of each name after the triple underscore gives the command method's result type
   * followed by its parameter types. Here the message ids arrive as one string and are
   * deserialized into a String array before addMessageIds runs. On any exception, including a bad
   * argument, a missing object or a handle that maps to another type, the exception is logged and
   * null is returned.
   */
  public static String addMessageIds___FindChatMessagesCommand_String(final long self, final String messageIds) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      String[] messageIds_ = SerializationHelper.deserialize(messageIds, new TypeToken<String[]>(){});
    
      // A handle that maps to an object of another class throws ClassCastException here, which the
      // catch turns into the default result.
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      // This assert runs only when assertions are enabled. With them off, a missing object shows
      // up as a NullPointerException on the next line, which the catch handles. An AssertionError
      // is an Error, not an Exception, so the catch does not take it.
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.addMessageIds(messageIds_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * The address type arrives as an int and the ids as one string. Both are converted before the
   * command is looked up, so a bad argument fails before the command is touched.
   */
  public static String addSourceIds___FindChatMessagesCommand_AddressType_String(final long self, final int sourceType, final String sourceIds) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      AddressType sourceType_ = SerializationHelper.deserialize(sourceType, new TypeToken<AddressType>(){});
      String[] sourceIds_ = SerializationHelper.deserialize(sourceIds, new TypeToken<String[]>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.addSourceIds(sourceType_, sourceIds_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * The address types come as one string holding an array, unlike the single type in addSourceIds,
   * which comes as an int.
   */
  public static String addSourceTypes___FindChatMessagesCommand_AddressType(final long self, final String sourceTypes) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      AddressType[] sourceTypes_ = SerializationHelper.deserialize(sourceTypes, new TypeToken<AddressType[]>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.addSourceTypes(sourceTypes_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Target-side counterpart of addSourceIds, with the same int and string argument forms and the
   * same null result on failure.
   */
  public static String addTargetIds___FindChatMessagesCommand_AddressType_String(final long self, final int targetType, final String targetIds) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      AddressType targetType_ = SerializationHelper.deserialize(targetType, new TypeToken<AddressType>(){});
      String[] targetIds_ = SerializationHelper.deserialize(targetIds, new TypeToken<String[]>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.addTargetIds(targetType_, targetIds_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Target-side counterpart of addSourceTypes; the array of types arrives as one string.
   */
  public static String addTargetTypes___FindChatMessagesCommand_AddressType(final long self, final String targetTypes) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      AddressType[] targetTypes_ = SerializationHelper.deserialize(targetTypes, new TypeToken<AddressType[]>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.addTargetTypes(targetTypes_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Nothing is returned, so the caller cannot learn from this call whether execute succeeded.
   * Anything it throws reaches only the log.
   */
  public static void execute___Void(final long self) {
    try {
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      self_.execute();
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return;
  }

  /**
   * The callback is serialized to an int, the same form setCallback takes. A result of 0 is also
   * what any failure yields.
   */
  public static int getCallback___FindChatMessagesCallback(final long self) {
    int returnValue = (int) 0;
    try {
      
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      FindChatMessagesCallback ret = self_.getCallback();
      returnValue = SerializationHelper.serialize(ret, int.class).intValue();
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Returns the callback context as a string, the form setCallbackContext reads, or null on
   * failure.
   */
  public static String getCallbackContext___CallbackContext(final long self) {
    String returnValue = null;
    try {
      
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.CallbackContext ret = self_.getCallbackContext();
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * The date goes back as a long produced by the serializer. On any failure 0L is returned.
   */
  public static long getEndDate___Date(final long self) {
    long returnValue = 0L;
    try {
      
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      java.util.Date ret = self_.getEndDate();
      returnValue = SerializationHelper.serialize(ret, long.class).longValue();
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Returns the group descriptor as a string, the form setGroupBy reads, or null on failure.
   */
  public static String getGroupBy___GroupDescriptor(final long self) {
    String returnValue = null;
    try {
      
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.GroupDescriptor ret = self_.getGroupBy();
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * getLimit already yields an int, so the cast changes nothing. A failed lookup also returns 0.
   */
  public static int getLimit___int(final long self) {
    int returnValue = (int) 0;
    try {
      
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      int ret = self_.getLimit();
      returnValue = (int) ret;
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Returns the message-id array serialized into one string, or null on failure.
   */
  public static String getMessageIds___String(final long self) {
    String returnValue = null;
    try {
      
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      String[] ret = self_.getMessageIds();
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Same shape as getLimit: the int is returned directly, and 0 is returned on any failure.
   */
  public static int getOffset___int(final long self) {
    int returnValue = (int) 0;
    try {
      
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      int ret = self_.getOffset();
      returnValue = (int) ret;
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Returns the sort descriptor as a string, the form setSortBy reads, or null on failure.
   */
  public static String getSortBy___SortDescriptor(final long self) {
    String returnValue = null;
    try {
      
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.SortDescriptor ret = self_.getSortBy();
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * The address type to read arrives as an int and is deserialized first. The ids stored for that
   * type come back serialized into one string.
   */
  public static String getSourceIds___String_AddressType(final long self, final int sourceType) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      AddressType sourceType_ = SerializationHelper.deserialize(sourceType, new TypeToken<AddressType>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      String[] ret = self_.getSourceIds(sourceType_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Returns the array of source address types serialized into one string, the same form
   * addSourceTypes and setSourceTypes take.
   */
  public static String getSourceTypes___AddressType(final long self) {
    String returnValue = null;
    try {
      
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      AddressType[] ret = self_.getSourceTypes();
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Same conversion as getEndDate: a long from the serializer, or 0L on failure.
   */
  public static long getStartDate___Date(final long self) {
    long returnValue = 0L;
    try {
      
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      java.util.Date ret = self_.getStartDate();
      returnValue = SerializationHelper.serialize(ret, long.class).longValue();
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Target-side counterpart of getSourceIds: an int address type goes in and a string of ids comes
   * out.
   */
  public static String getTargetIds___String_AddressType(final long self, final int targetType) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      AddressType targetType_ = SerializationHelper.deserialize(targetType, new TypeToken<AddressType>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      String[] ret = self_.getTargetIds(targetType_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Returns the target address types as one string, or null on failure.
   */
  public static String getTargetTypes___AddressType(final long self) {
    String returnValue = null;
    try {
      
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      AddressType[] ret = self_.getTargetTypes();
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * The callback arrives as an int and is deserialized with a FindChatMessagesCallbackProxy type
   * token. The command therefore receives a proxy, and whatever it reports through this callback
   * passes through FindChatMessagesCallbackProxy.onFindChatMessages to the native or Unity side.
   */
  public static String setCallback___FindChatMessagesCommand_FindChatMessagesCallback(final long self, final int callback) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      FindChatMessagesCallback callback_ = SerializationHelper.deserialize(callback, new TypeToken<FindChatMessagesCallbackProxy>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setCallback(callback_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * The context arrives as a string and is deserialized into a CallbackContext before the command
   * is looked up.
   */
  public static String setCallbackContext___FindChatMessagesCommand_CallbackContext(final long self, final String callbackContext) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      galnofen.android.CallbackContext callbackContext_ = SerializationHelper.deserialize(callbackContext, new TypeToken<galnofen.android.CallbackContext>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setCallbackContext(callbackContext_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * The end date arrives as a long and is deserialized into a java.util.Date. The two date setters
   * are the only methods here that take long inputs.
   */
  public static String setEndDate___FindChatMessagesCommand_Date(final long self, final long endDate) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      java.util.Date endDate_ = SerializationHelper.deserialize(endDate, new TypeToken<java.util.Date>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setEndDate(endDate_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * The group descriptor arrives as a string and is deserialized into a GroupDescriptor before
   * being passed on.
   */
  public static String setGroupBy___FindChatMessagesCommand_GroupDescriptor(final long self, final String groupBy) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      galnofen.android.messaging.GroupDescriptor groupBy_ = SerializationHelper.deserialize(groupBy, new TypeToken<galnofen.android.messaging.GroupDescriptor>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setGroupBy(groupBy_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * The limit is passed to setLimit unchanged, with no deserialization and no check here, so any
   * int, including a negative one, reaches the command as is.
   */
  public static String setLimit___FindChatMessagesCommand_int(final long self, final int limit) {
    String returnValue = null;
    try {
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setLimit(limit);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Takes the same string form as addMessageIds, but calls setMessageIds on the command instead.
   */
  public static String setMessageIds___FindChatMessagesCommand_String(final long self, final String messageIds) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      String[] messageIds_ = SerializationHelper.deserialize(messageIds, new TypeToken<String[]>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setMessageIds(messageIds_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Like setLimit, the offset int goes straight to the command with no conversion or check.
   */
  public static String setOffset___FindChatMessagesCommand_int(final long self, final int offset) {
    String returnValue = null;
    try {
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setOffset(offset);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * The sort descriptor arrives as a string and is deserialized into a SortDescriptor.
   */
  public static String setSortBy___FindChatMessagesCommand_SortDescriptor(final long self, final String sortBy) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      galnofen.android.messaging.SortDescriptor sortBy_ = SerializationHelper.deserialize(sortBy, new TypeToken<galnofen.android.messaging.SortDescriptor>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setSortBy(sortBy_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Same argument conversions as addSourceIds, but calls setSourceIds.
   */
  public static String setSourceIds___FindChatMessagesCommand_AddressType_String(final long self, final int sourceType, final String sourceIds) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      AddressType sourceType_ = SerializationHelper.deserialize(sourceType, new TypeToken<AddressType>(){});
      String[] sourceIds_ = SerializationHelper.deserialize(sourceIds, new TypeToken<String[]>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setSourceIds(sourceType_, sourceIds_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Same string-array form as addSourceTypes, but calls setSourceTypes.
   */
  public static String setSourceTypes___FindChatMessagesCommand_AddressType(final long self, final String sourceTypes) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      AddressType[] sourceTypes_ = SerializationHelper.deserialize(sourceTypes, new TypeToken<AddressType[]>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setSourceTypes(sourceTypes_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Mirrors setEndDate: the long becomes a java.util.Date before setStartDate is called.
   */
  public static String setStartDate___FindChatMessagesCommand_Date(final long self, final long startDate) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      java.util.Date startDate_ = SerializationHelper.deserialize(startDate, new TypeToken<java.util.Date>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setStartDate(startDate_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Same argument conversions as addTargetIds, but calls setTargetIds.
   */
  public static String setTargetIds___FindChatMessagesCommand_AddressType_String(final long self, final int targetType, final String targetIds) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      AddressType targetType_ = SerializationHelper.deserialize(targetType, new TypeToken<AddressType>(){});
      String[] targetIds_ = SerializationHelper.deserialize(targetIds, new TypeToken<String[]>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setTargetIds(targetType_, targetIds_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Same string-array form as addTargetTypes, but calls setTargetTypes.
   */
  public static String setTargetTypes___FindChatMessagesCommand_AddressType(final long self, final String targetTypes) {
    String returnValue = null;
    try {
      /* Deserialize arguments */
      AddressType[] targetTypes_ = SerializationHelper.deserialize(targetTypes, new TypeToken<AddressType[]>(){});
    
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      galnofen.android.messaging.FindChatMessagesCommand  ret = self_.setTargetTypes(targetTypes_);
      returnValue = SerializationHelper.serialize(ret, String.class);
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
    }
    return returnValue;
  }

  /**
   * Unlike the other methods, this one reports failure to the caller. An empty string means
   * validate returned without throwing. Any other value is the serialized exception, whether it
   * came from validate itself or from a failed lookup or cast.
   */
  public static String validate___void(final long self) {
    try {
      
      FindChatMessagesCommand self_ = (FindChatMessagesCommand) ObjectManager.getObject(self);
      assert(self_ != null);
      self_.validate();
    } catch (Exception e) {
      LogUtil.e("Exception:", e);
      // The exception is logged first and then returned in serialized form instead of being
      // dropped.
      return SerializationHelper.serializeThrownException(e);
    }
    return "";
  }

}
