package galnofen.bridge.messaging;

import galnofen.android.messaging.CustomResponseAcknowledgment;
import galnofen.android.messaging.CustomResponseMessage;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;

/**
 * Bridge for CustomResponseMessage; adds getRequestAcknowledgmentType on top of the acknowledgment
 * and body accessors shared with the other message bridges.
 */
public class CustomResponseMessageBridge {
  //method CustomResponseMessage::sendAcknowledgment
  public static String sendAcknowledgment___SendCustomResponseAcknowledgmentCommand_String(long selfoid, String acknowledgmentBody) {
    // Stays null on any exception, so callers cannot tell a null acknowledgment apart from a
    // failure.
    String sendCommand = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      CustomResponseMessage message = (CustomResponseMessage)ObjectManager.getObject(selfoid);
      // With assertions disabled this check does nothing and a missing object fails inside the try
      // instead.
      assert(message != null);
      
      // Return objectid, or marshalled value, if any
      sendCommand = SerializationHelper.serialize(message.sendAcknowledgment(acknowledgmentBody), String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return sendCommand;
  }
  
  //method CustomResponseMessage::getAcknowledgment
  public static String getAcknowledgment___CustomResponseAcknowledgment(long selfoid) {
    String result = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      CustomResponseMessage message = (CustomResponseMessage)ObjectManager.getObject(selfoid);
      assert(message != null);
      // The acknowledgment object is serialized instead of being returned by object id.
      CustomResponseAcknowledgment item = (CustomResponseAcknowledgment)message.getAcknowledgment();
      
      // Return objectid, or marshalled value, if any
      result = SerializationHelper.serialize(item, String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return result;
  }
  
  //method CustomResponseMessage::getBody
  public static String getBody___JSONObject(long selfoid) {
    String result = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      CustomResponseMessage message = (CustomResponseMessage)ObjectManager.getObject(selfoid);
      assert(message != null);
      org.json.JSONObject item = (org.json.JSONObject)message.getBody();
      
      // Return objectid, or marshalled value, if any
      result = SerializationHelper.serialize(item, String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return result;
  }
  
  //method CustomResponseMessage::getRequestAcknowledgmentType
  public static String getRequestAcknowledgmentType___String(long selfoid) {
    String result = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      CustomResponseMessage message = (CustomResponseMessage)ObjectManager.getObject(selfoid);
      assert(message != null);
      // Returned as a plain string without going through SerializationHelper.
      result = (String)message.getRequestAcknowledgmentType();
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return result;
  }
  
}
