/*
 * Bridges the static StatusMessages entry points, so unlike the per-object bridges no handle is
 * needed. Each call returns its command serialized to a string, or null after logging when
 * anything throws.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.FindStatusMessagesCommand;
import galnofen.android.messaging.SendStatusMessageCommand;
import galnofen.android.messaging.SendableAddress;
import galnofen.android.messaging.StatusMessages;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class StatusMessagesBridge {
	
	public static String find___FindStatusMessagesCommand() {
		String returnAny = "";
		try {
			@SuppressWarnings("unused")
			// Return type  FindStatusMessagesCommand can be serialized to string.
			FindStatusMessagesCommand r = StatusMessages.find();
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
	
	/**
	 * The address arrives as a serialized string and is rebuilt as a SendableAddress before the
	 * send. A string that fails to deserialize ends in the catch block and yields null. The text
	 * argument is passed on unchanged.
	 */
	public static String send___SendStatusMessageCommand_SendableAddress_String(String parameter0, String parameter1) {
		String returnAny = "";
		try {
			TypeToken<SendableAddress> parameterType0 = new TypeToken<SendableAddress>() {};
			SendableAddress bridgeParameter0 = SerializationHelper.deserialize(parameter0, parameterType0);
			String bridgeParameter1 = (String)parameter1;
			
			@SuppressWarnings("unused")
			// Return type  SendStatusMessageCommand can be serialized to string.
			SendStatusMessageCommand r = StatusMessages.send(bridgeParameter0, bridgeParameter1);
			returnAny = SerializationHelper.serialize(r, String.class);
		}
		catch(Exception e) {
			LogUtil.e("Exception:", e);
			returnAny = null;
		}
		return returnAny;
	}
}
