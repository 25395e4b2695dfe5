/*
 * Wraps CustomRequestMessages.find and CustomRequestMessages.send so that callers can pass and
 * receive plain strings. For send, the destination and body strings are deserialized into a
 * SendableAddress and a JSONObject, the send command is built, and that command is serialized back
 * to a string. An exception in any step is logged and turns the result into null.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.CustomRequestMessages;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class CustomRequestMessagesBridge {
  //method CustomRequestMessages::find
  public static String find___FindCustomRequestMessagesCommand() {
    String findCommand = null;
    try {
      // Return objectid, or marshalled value, if any
      findCommand = SerializationHelper.serialize(CustomRequestMessages.find(), String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return findCommand;
  }
  
  //method CustomRequestMessages::send
  public static String send___SendCustomRequestMessageCommand_SendableAddress_JSONObject(String destination, String body) {
    String sendCommand = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      galnofen.android.messaging.SendableAddress itemDestination0 = (galnofen.android.messaging.SendableAddress)SerializationHelper.deserialize(destination, new TypeToken<galnofen.android.messaging.SendableAddress>() {});
      // Both arguments are deserialized before send is called, so a destination or body that fails
      // to parse stops the call and yields null.
      org.json.JSONObject itemBody0 = (org.json.JSONObject)SerializationHelper.deserialize(body, new TypeToken<org.json.JSONObject>() {});
      
      // Return objectid, or marshalled value, if any
      sendCommand = SerializationHelper.serialize(CustomRequestMessages.send(itemDestination0 , itemBody0), String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return sendCommand;
  }
  
}
