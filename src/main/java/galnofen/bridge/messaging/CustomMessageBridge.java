package galnofen.bridge.messaging;

import galnofen.android.messaging.CustomAcknowledgment;
import galnofen.android.messaging.CustomMessage;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;

/**
 * Same lookup, call and serialize pattern as ChatMessageBridge, for CustomMessage objects.
 */
public class CustomMessageBridge {
  //method CustomMessage::sendAcknowledgment
  public static String sendAcknowledgment___SendCustomAcknowledgmentCommand_String(long selfoid, String acknowledgmentBody) {
    // Null return signals any exception, including an unknown object id or a wrong cast.
    String sendCommand = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      CustomMessage message = (CustomMessage)ObjectManager.getObject(selfoid);
      // Not enforced unless assertions are enabled; a null message fails on the next call and is
      // caught.
      assert(message != null);
      
      // Return objectid, or marshalled value, if any
      sendCommand = SerializationHelper.serialize(message.sendAcknowledgment(acknowledgmentBody), String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return sendCommand;
  }
  
  //method CustomMessage::getAcknowledgment
  public static String getAcknowledgment___CustomAcknowledgment(long selfoid) {
    String result = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      CustomMessage message = (CustomMessage)ObjectManager.getObject(selfoid);
      assert(message != null);
      CustomAcknowledgment item = (CustomAcknowledgment)message.getAcknowledgment();
      
      // Return objectid, or marshalled value, if any
      result = SerializationHelper.serialize(item, String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return result;
  }
  
  //method CustomMessage::getBody
  public static String getBody___JSONObject(long selfoid) {
    String result = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      CustomMessage message = (CustomMessage)ObjectManager.getObject(selfoid);
      assert(message != null);
      // The JSONObject body is marshalled to a string for the caller.
      org.json.JSONObject item = (org.json.JSONObject)message.getBody();
      
      // Return objectid, or marshalled value, if any
      result = SerializationHelper.serialize(item, String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return result;
  }
  
}
