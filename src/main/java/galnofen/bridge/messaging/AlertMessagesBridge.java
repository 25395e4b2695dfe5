/*
 * Host entry points to AlertMessages' static find and send methods, which need no object id. Each
 * returns the resulting command serialized as a string, or null after logging an exception.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.AlertMessages;
import galnofen.android.messaging.FindAlertMessagesCommand;
import galnofen.android.messaging.SendAlertMessageCommand;
import galnofen.android.messaging.SendableAddress;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class AlertMessagesBridge {
	public static String find___FindAlertMessagesCommand() {
		String result = null;
		try {
			FindAlertMessagesCommand mentionedFunctionResult = AlertMessages.find();
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
	public static String send___SendAlertMessageCommand_SendableAddress_String(String to, String message) {
		String result = null;
		try {
			// The recipient arrives serialized and is rebuilt as a SendableAddress. The message
			// text is passed through as is.
			SendableAddress toObject = SerializationHelper.deserialize(to, new TypeToken<SendableAddress>(){});

			SendAlertMessageCommand mentionedFunctionResult = AlertMessages.send(toObject, message);
			result = SerializationHelper.serialize(mentionedFunctionResult, String.class);
		} catch (Exception ex) {
			LogUtil.e("Exception:", ex);
		}
		return result;
	}
}
