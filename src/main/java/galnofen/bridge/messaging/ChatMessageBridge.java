package galnofen.bridge.messaging;

import galnofen.android.messaging.ChatAcknowledgment;
import galnofen.android.messaging.ChatMessage;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;

/**
 * Static entry points that look a ChatMessage up by object id, call one of its methods and hand
 * back a string; every failure is logged and turned into a null return.
 */
public class ChatMessageBridge {
  //method ChatMessage::sendAcknowledgment
  public static String sendAcknowledgment___SendChatAcknowledgmentCommand(long selfoid) {
    // Stays null if the lookup, the call or serialization throws, so callers must treat null as
    // failure.
    String sendCommand = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      ChatMessage message = (ChatMessage)ObjectManager.getObject(selfoid);
      // Java assertions are usually disabled at runtime, so a missing object shows up as a
      // NullPointerException below, which the catch logs.
      assert(message != null);
      
      // Return objectid, or marshalled value, if any
      sendCommand = SerializationHelper.serialize(message.sendAcknowledgment(), String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return sendCommand;
  }
  
  //method ChatMessage::getAcknowledgment
  public static String getAcknowledgment___ChatAcknowledgment(long selfoid) {
    String result = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      ChatMessage message = (ChatMessage)ObjectManager.getObject(selfoid);
      assert(message != null);
      // The acknowledgment is serialized as-is; whether a message with no acknowledgment yields
      // null depends on SerializationHelper.
      ChatAcknowledgment item = (ChatAcknowledgment)message.getAcknowledgment();
      
      // Return objectid, or marshalled value, if any
      result = SerializationHelper.serialize(item, String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return result;
  }
  
  //method ChatMessage::getCargo
  public static String getCargo___JSONObject(long selfoid) {
    String result = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      ChatMessage message = (ChatMessage)ObjectManager.getObject(selfoid);
      assert(message != null);
      org.json.JSONObject item = (org.json.JSONObject)message.getCargo();
      
      // Return objectid, or marshalled value, if any
      result = SerializationHelper.serialize(item, String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return result;
  }
  
  //method ChatMessage::getText
  public static String getText___String(long selfoid) {
    String result = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      ChatMessage message = (ChatMessage)ObjectManager.getObject(selfoid);
      assert(message != null);
      // Plain strings are returned directly rather than marshalled through SerializationHelper.
      result = (String)message.getText();
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return result;
  }
  
  //method ChatMessage::getText
  public static String getText___String_String(long selfoid, String text) {
    String result = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      ChatMessage message = (ChatMessage)ObjectManager.getObject(selfoid);
      assert(message != null);
      // Overload that passes a caller string through to getText; its meaning is defined by
      // ChatMessage.
      result = (String)message.getText(text);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return result;
  }
  
}
