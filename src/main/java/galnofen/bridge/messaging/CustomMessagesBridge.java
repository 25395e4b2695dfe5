/*
 * Exposes the static CustomMessages find and send calls to a caller that works only in strings.
 * The send method turns its destination and body strings into a SendableAddress and a JSONObject
 * through SerializationHelper, calls CustomMessages.send, and serializes the returned command back
 * to a string. Any exception along the way is logged, and the caller then receives null.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.CustomMessages;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class CustomMessagesBridge {
  //method CustomMessages::find
  public static String find___FindCustomMessagesCommand() {
    String findCommand = null;
    try {
      // Return objectid, or marshalled value, if any
      findCommand = SerializationHelper.serialize(CustomMessages.find(), String.class);
    } catch (Exception exp) {
      // A failure anywhere in the try leaves findCommand at null, so null is what the caller gets
      // back.
      LogUtil.e("Exception:", exp);
    }
    return findCommand;
  }
  
  //method CustomMessages::send
  public static String send___SendCustomMessageCommand_SendableAddress_JSONObject(String destination, String body) {
    String sendCommand = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      galnofen.android.messaging.SendableAddress itemDestination0 = (galnofen.android.messaging.SendableAddress)SerializationHelper.deserialize(destination, new TypeToken<galnofen.android.messaging.SendableAddress>() {});
      org.json.JSONObject itemBody0 = (org.json.JSONObject)SerializationHelper.deserialize(body, new TypeToken<org.json.JSONObject>() {});
      
      // Return objectid, or marshalled value, if any
      sendCommand = SerializationHelper.serialize(CustomMessages.send(itemDestination0 , itemBody0), String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return sendCommand;
  }
  
}
