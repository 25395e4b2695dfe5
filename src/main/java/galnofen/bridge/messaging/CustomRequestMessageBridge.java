package galnofen.bridge.messaging;

import galnofen.android.messaging.CustomRequestAcknowledgment;
import galnofen.android.messaging.CustomRequestMessage;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;

/**
 * Bridge for CustomRequestMessage; each method resolves the object id and serializes the result,
 * returning null on failure.
 */
public class CustomRequestMessageBridge {
  //method CustomRequestMessage::sendAcknowledgment
  public static String sendAcknowledgment___SendCustomRequestAcknowledgmentCommand_String(long selfoid, String responseBody) {
    // Null means the lookup, the acknowledgment or serialization threw.
    String sendCommand = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      CustomRequestMessage message = (CustomRequestMessage)ObjectManager.getObject(selfoid);
      // Assertions are normally off, so this does not stop a null message; the resulting exception
      // is caught and logged.
      assert(message != null);
      
      // Return objectid, or marshalled value, if any
      sendCommand = SerializationHelper.serialize(message.sendAcknowledgment(responseBody), String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return sendCommand;
  }
  
  //method CustomRequestMessage::getAcknowledgment
  public static String getAcknowledgment___CustomRequestAcknowledgment(long selfoid) {
    String result = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      CustomRequestMessage message = (CustomRequestMessage)ObjectManager.getObject(selfoid);
      assert(message != null);
      CustomRequestAcknowledgment item = (CustomRequestAcknowledgment)message.getAcknowledgment();
      
      // Return objectid, or marshalled value, if any
      result = SerializationHelper.serialize(item, String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return result;
  }
  
  //method CustomRequestMessage::getBody
  public static String getBody___JSONObject(long selfoid) {
    String result = null;
    try {
      // Deserialize parameters, if any, then invoke the underlying method
      CustomRequestMessage message = (CustomRequestMessage)ObjectManager.getObject(selfoid);
      assert(message != null);
      // The cast fails with ClassCastException, logged below, if getBody returns another type.
      org.json.JSONObject item = (org.json.JSONObject)message.getBody();
      
      // Return objectid, or marshalled value, if any
      result = SerializationHelper.serialize(item, String.class);
    } catch (Exception exp) {
      LogUtil.e("Exception:", exp);
    }
    return result;
  }
  
}
