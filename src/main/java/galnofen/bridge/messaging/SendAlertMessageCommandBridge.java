/*
 * Exposes a SendAlertMessageCommand to a host language through an object handle. Each static entry
 * point gets the command from ObjectManager and invokes one method on it. Object results come back
 * as Strings from SerializationHelper, the text is passed through raw, and the expiry is a
 * primitive long. Setters decode their argument before touching the command, and most failures
 * yield null. For getExpiry, failure yields 0, and for validate it yields a serialized exception.
 */
package galnofen.bridge.messaging;

import java.util.Date;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.AlertMessage;
import galnofen.android.messaging.SendAlertMessageCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SendAlertMessageCommandBridge {

  /**
   * Executes the command and returns the resulting AlertMessage serialized. It returns null if
   * anything in the chain throws.
   */
  public static String execute___AlertMessage(final long objectHandle) {

    String serializedValue = null;

    try {
        SendAlertMessageCommand t0 = (SendAlertMessageCommand)ObjectManager.getObject(objectHandle);
        // This assertion is checked only when assertions are enabled. Without it, a null command
        // leads to an exception on the next line that the catch logs.
        assert t0 != null;
        AlertMessage returnValue = (AlertMessage) t0.execute();
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * Returns the serialized CallbackContext, or null on failure.
   */
  public static String getCallbackContext___CallbackContext(final long objectHandle) {

    String serializedValue = null;

    try {
        SendAlertMessageCommand t0 = (SendAlertMessageCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        CallbackContext returnValue = (CallbackContext) t0.getCallbackContext();
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * Returns the cargo as a string. Null covers both a failure and a null serialization.
   */
  public static String getCargo___JSONObject(final long objectHandle) {

    String serializedValue = null;

    try {
        SendAlertMessageCommand t0 = (SendAlertMessageCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        JSONObject returnValue = (JSONObject) t0.getCargo();
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * Defaults to 0, so a failed lookup returns 0 and cannot be told apart from an expiry of 0.
   */
  public static long getExpiry___long(final long objectHandle) {
    long returnValue = 0;

    try {
        SendAlertMessageCommand t0 = (SendAlertMessageCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        returnValue = t0.getExpiry();
    }
    catch(Exception e) {
        LogUtil.e("Exception:", e);
    }

    return returnValue;
  }

  /**
   * Unlike the other getters, this returns the text as is, without SerializationHelper, so a null
   * text and a failure both come back as null.
   */
  public static String getText___String(final long objectHandle) {

    String serializedValue = null;

    try {
        SendAlertMessageCommand t0 = (SendAlertMessageCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        String returnValue = (String) t0.getText();
        serializedValue = returnValue;
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * Decoding the context first means bad input throws before the command is fetched or changed.
   */
  public static String setCallbackContext___SendAlertMessageCommand_CallbackContext(final long objectHandle, final String arg0) {

    String serializedValue = null;

    try {
        CallbackContext t1 = (CallbackContext) SerializationHelper.deserialize(arg0, new TypeToken<CallbackContext>(){});
        SendAlertMessageCommand t0 = (SendAlertMessageCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        SendAlertMessageCommand returnValue = (SendAlertMessageCommand) t0.setCallbackContext(t1);
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * Parses the cargo string into a JSONObject, stores it, and returns the setter's result
   * serialized. It returns null on any error.
   */
  public static String setCargo___SendAlertMessageCommand_JSONObject(final long objectHandle, final String arg0) {

    String serializedValue = null;

    try {
        JSONObject t1 = (JSONObject) SerializationHelper.deserialize(arg0, new TypeToken<JSONObject>(){});
        SendAlertMessageCommand t0 = (SendAlertMessageCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        SendAlertMessageCommand returnValue = (SendAlertMessageCommand) t0.setCargo(t1);
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * The caller passes a long, which SerializationHelper turns into a Date before setExpiry(Date)
   * is called. This overload shares its bridge signature with the long version below, so the name
   * suffix selects between them.
   */
  public static String setExpiry___SendAlertMessageCommand_Date(final long objectHandle, final long arg0) {

    String serializedValue = null;

    try {
        Date t1 = (Date) SerializationHelper.deserialize(arg0, new TypeToken<Date>(){});
        SendAlertMessageCommand t0 = (SendAlertMessageCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        SendAlertMessageCommand returnValue = (SendAlertMessageCommand) t0.setExpiry(t1);
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * The long goes straight to setExpiry(long) without any conversion. The setter's result is
   * returned serialized, or null on failure.
   */
  public static String setExpiry___SendAlertMessageCommand_long(final long objectHandle, final long arg0) {

    String serializedValue = null;

    try {
        SendAlertMessageCommand t0 = (SendAlertMessageCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        SendAlertMessageCommand returnValue = (SendAlertMessageCommand) t0.setExpiry(arg0);
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * Reports failure to the caller: it returns "" when validate passes, or the thrown exception as
   * a serialized string otherwise.
   */
  public static String validate___void(final long objectHandle) {

    String serializedValue = null;

    try {
        SendAlertMessageCommand t0 = (SendAlertMessageCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        t0.validate();
        serializedValue = "";
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
      // This returns the exception as a string instead of null, so the host can read why
      // validation failed.
      serializedValue = SerializationHelper.serializeThrownException(e);
    }

    return serializedValue;
  }
}
