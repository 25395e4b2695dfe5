/*
 * Bridges CustomResponseMessages.find and CustomResponseMessages.send to a string-only caller. The
 * send method rebuilds a SendableAddress and a JSONObject from its two string arguments, invokes
 * send, and returns the command serialized to a string. Exceptions from deserializing, sending or
 * serializing are caught and logged, and the method then returns null rather than throwing.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.CustomResponseMessages;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class CustomResponseMessagesBridge {
  //method CustomResponseMessages::find
  public static String find___FindCustomResponseMessagesCommand() {
    String findCommand = null;
    try {
      // Return objectid, or marshalled value, if any
      findCommand = SerializationHelper.serialize(CustomResponseMessages.find(), String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return findCommand;
  }
  
  //method CustomResponseMessages::send
  public static String send___SendCustomResponseMessageCommand_SendableAddress_JSONObject(String destination, String body) {
    // This stays null unless both deserializations, the send call and the final serialization all
    // complete.
    String sendCommand = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      galnofen.android.messaging.SendableAddress itemDestination0 = (galnofen.android.messaging.SendableAddress)SerializationHelper.deserialize(destination, new TypeToken<galnofen.android.messaging.SendableAddress>() {});
      org.json.JSONObject itemBody0 = (org.json.JSONObject)SerializationHelper.deserialize(body, new TypeToken<org.json.JSONObject>() {});
      
      // Return objectid, or marshalled value, if any
      sendCommand = SerializationHelper.serialize(CustomResponseMessages.send(itemDestination0 , itemBody0), String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return sendCommand;
  }
  
}
