/*
 * Gives a non-Java caller access to a SendAlertAcknowledgmentCommand through a long handle. Each
 * static method resolves the handle with ObjectManager.getObject, casts the result to the command
 * type, calls one command method, and returns the result as a String. Setter bridges deserialize
 * their String argument first. Each method name ends, after the triple underscore, with the result
 * type and then the parameter types.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.AlertAcknowledgment;
import galnofen.android.messaging.SendAlertAcknowledgmentCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SendAlertAcknowledgmentCommandBridge {

  /**
   * This runs the command and returns the serialized AlertAcknowledgment. It returns null if the
   * lookup, the execution or the serialization throws.
   */
  public static String execute___AlertAcknowledgment(final long objectHandle) {

    String serializedValue = null;

    try {
        SendAlertAcknowledgmentCommand t0 = (SendAlertAcknowledgmentCommand)ObjectManager.getObject(objectHandle);
        // This check runs only when Java assertions are enabled. Otherwise a null lookup fails on
        // the next call with an exception, and the catch logs it.
        assert t0 != null;
        AlertAcknowledgment returnValue = (AlertAcknowledgment) t0.execute();
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * Returns the command's CallbackContext in serialized form, or null on any failure.
   */
  public static String getCallbackContext___CallbackContext(final long objectHandle) {

    String serializedValue = null;

    try {
        SendAlertAcknowledgmentCommand t0 = (SendAlertAcknowledgmentCommand)ObjectManager.getObject(objectHandle);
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
   * Returns the cargo JSONObject as a String. A null result can mean a failure or a cargo that
   * serialized to null.
   */
  public static String getCargo___JSONObject(final long objectHandle) {

    String serializedValue = null;

    try {
        SendAlertAcknowledgmentCommand t0 = (SendAlertAcknowledgmentCommand)ObjectManager.getObject(objectHandle);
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
   * The argument is deserialized before the handle is resolved, so malformed input leaves the
   * command untouched. The return value is whatever setCallbackContext yields, serialized, or null
   * on failure.
   */
  public static String setCallbackContext___SendAlertAcknowledgmentCommand_CallbackContext(final long objectHandle, final String arg0) {

    String serializedValue = null;

    try {
        CallbackContext t1 = (CallbackContext) SerializationHelper.deserialize(arg0, new TypeToken<CallbackContext>(){});
        SendAlertAcknowledgmentCommand t0 = (SendAlertAcknowledgmentCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        SendAlertAcknowledgmentCommand returnValue = (SendAlertAcknowledgmentCommand) t0.setCallbackContext(t1);
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * Turns the String into a JSONObject through SerializationHelper and stores it as cargo. It
   * follows the same order and null-on-failure rule as setCallbackContext.
   */
  public static String setCargo___SendAlertAcknowledgmentCommand_JSONObject(final long objectHandle, final String arg0) {

    String serializedValue = null;

    try {
        JSONObject t1 = (JSONObject) SerializationHelper.deserialize(arg0, new TypeToken<JSONObject>(){});
        SendAlertAcknowledgmentCommand t0 = (SendAlertAcknowledgmentCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        SendAlertAcknowledgmentCommand returnValue = (SendAlertAcknowledgmentCommand) t0.setCargo(t1);
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * This is the only method in the class that reports failure to the caller. It returns "" when
   * validation passes, or the thrown exception in serialized form.
   */
  public static String validate___void(final long objectHandle) {

    String serializedValue = null;

    try {
        SendAlertAcknowledgmentCommand t0 = (SendAlertAcknowledgmentCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        t0.validate();
        serializedValue = "";
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
      // The exception is also logged, then handed back as a string instead of null, so the caller
      // can tell why validation failed.
      serializedValue = SerializationHelper.serializeThrownException(e);
    }

    return serializedValue;
  }
}
