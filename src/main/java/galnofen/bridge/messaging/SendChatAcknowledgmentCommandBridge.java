/*
 * Bridges a SendChatAcknowledgmentCommand to a host runtime by handle. Every static method fetches
 * the command from ObjectManager using the long handle and casts it. It then calls one command
 * method and returns the outcome as a String. Setters decode their String argument before looking
 * up the command. Every method but validate returns null when anything throws.
 */
package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.ChatAcknowledgment;
import galnofen.android.messaging.SendChatAcknowledgmentCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SendChatAcknowledgmentCommandBridge {

  /**
   * Executes the command and returns the ChatAcknowledgment serialized, or null if any step fails.
   */
  public static String execute___ChatAcknowledgment(final long objectHandle) {

    String serializedValue = null;

    try {
        SendChatAcknowledgmentCommand t0 = (SendChatAcknowledgmentCommand)ObjectManager.getObject(objectHandle);
        // This is active only with assertions enabled. Without it, a null lookup fails on the
        // following call and is logged.
        assert t0 != null;
        ChatAcknowledgment returnValue = (ChatAcknowledgment) t0.execute();
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * Serializes and returns the command's CallbackContext, or returns null on error.
   */
  public static String getCallbackContext___CallbackContext(final long objectHandle) {

    String serializedValue = null;

    try {
        SendChatAcknowledgmentCommand t0 = (SendChatAcknowledgmentCommand)ObjectManager.getObject(objectHandle);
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
   * Returns the cargo JSONObject as a string. Null means either a failure or a null serialization.
   */
  public static String getCargo___JSONObject(final long objectHandle) {

    String serializedValue = null;

    try {
        SendChatAcknowledgmentCommand t0 = (SendChatAcknowledgmentCommand)ObjectManager.getObject(objectHandle);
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
   * The context is decoded before the lookup, so invalid input throws without touching the
   * command. The result of setCallbackContext is returned serialized.
   */
  public static String setCallbackContext___SendChatAcknowledgmentCommand_CallbackContext(final long objectHandle, final String arg0) {

    String serializedValue = null;

    try {
        CallbackContext t1 = (CallbackContext) SerializationHelper.deserialize(arg0, new TypeToken<CallbackContext>(){});
        SendChatAcknowledgmentCommand t0 = (SendChatAcknowledgmentCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        SendChatAcknowledgmentCommand returnValue = (SendChatAcknowledgmentCommand) t0.setCallbackContext(t1);
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * Decodes the argument into a JSONObject, sets it as cargo, and returns the setter's result
   * serialized. It returns null on failure.
   */
  public static String setCargo___SendChatAcknowledgmentCommand_JSONObject(final long objectHandle, final String arg0) {

    String serializedValue = null;

    try {
        JSONObject t1 = (JSONObject) SerializationHelper.deserialize(arg0, new TypeToken<JSONObject>(){});
        SendChatAcknowledgmentCommand t0 = (SendChatAcknowledgmentCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        SendChatAcknowledgmentCommand returnValue = (SendChatAcknowledgmentCommand) t0.setCargo(t1);
        serializedValue = SerializationHelper.serialize(returnValue, String.class);
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
    }

    return serializedValue;
  }

  /**
   * The only entry point here that reports errors: "" means validation passed, and any other
   * string is the serialized exception.
   */
  public static String validate___void(final long objectHandle) {

    String serializedValue = null;

    try {
        SendChatAcknowledgmentCommand t0 = (SendChatAcknowledgmentCommand)ObjectManager.getObject(objectHandle);
        assert t0 != null;
        t0.validate();
        serializedValue = "";
    }
    catch(Exception e) {
      LogUtil.e("Exception:", e);
      // The exception is logged, then returned as a string so the caller learns why validation
      // failed.
      serializedValue = SerializationHelper.serializeThrownException(e);
    }

    return serializedValue;
  }
}
