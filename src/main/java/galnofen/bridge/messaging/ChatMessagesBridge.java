package galnofen.bridge.messaging;

import galnofen.android.messaging.ChatMessages;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

/**
 * Static wrappers over ChatMessages that need no object id and return serialized commands, or null
 * after logging an error.
 */
public class ChatMessagesBridge {
  //method ChatMessages::find
  public static String find___FindChatMessagesCommand() {
    String findCommand = null;
    try {
      // Return objectid, or marshalled value, if any
      findCommand = SerializationHelper.serialize(ChatMessages.find(), String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return findCommand;
  }
  
  //method ChatMessages::send
  public static String send___SendChatMessageCommand_SendableAddress_String(String destination, String text) {
    // Left null when the destination cannot be deserialized or the send fails.
    String sendCommand = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      galnofen.android.messaging.SendableAddress itemDestination0 = (galnofen.android.messaging.SendableAddress)SerializationHelper.deserialize(destination, new TypeToken<galnofen.android.messaging.SendableAddress>() {});
      
      // Return objectid, or marshalled value, if any
      sendCommand = SerializationHelper.serialize(ChatMessages.send(itemDestination0 , text), String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return sendCommand;
  }
  
}
