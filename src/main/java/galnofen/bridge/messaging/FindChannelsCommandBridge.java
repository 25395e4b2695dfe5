package galnofen.bridge.messaging;

import galnofen.android.CallbackContext;
import galnofen.android.messaging.FindChannelsCallback;
import galnofen.android.messaging.FindChannelsCommand;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

/** Bridge class for FindChannelsCommand. */
public class FindChannelsCommandBridge {
	 
    /**
      * Executes the command.
    **/
    public static void execute___Void(long thisProxyHandle )  
	{
		try{
	    	FindChannelsCommand obj = (FindChannelsCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	obj.execute();
	    	return;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return ;
		}
	}
	 
    /**
      * Returns the already set callback context.@returns Set callback context
    **/
    public static String getCallbackContext___CallbackContext(long thisProxyHandle )  
	{
		try{
	    	FindChannelsCommand obj = (FindChannelsCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	CallbackContext returnArg = obj.getCallbackContext();
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Returns the current callback, as set through setCallback.
    **/
    public static int getCallback___FindChannelsCallback(long thisProxyHandle )  
	{
		// The callback comes back as an int handle, with 0 on failure.
		try{
	    	FindChannelsCommand obj = (FindChannelsCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindChannelsCallback returnArg = obj.getCallback();
	    	Integer returnJson = SerializationHelper.serialize(returnArg, int.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return 0;
		}
	}
	 
    /**
      * Returns whether current instance will invoke the callback set in command, the default callback and plug-in callbacks, or only those specified and default callback
    **/
    public static boolean isInvokeAllCallbacks___boolean(long thisProxyHandle )  
	{
		try{
	    	FindChannelsCommand obj = (FindChannelsCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	// On failure false is returned, which cannot be told apart from a real false.
	    	boolean returnArg = obj.isInvokeAllCallbacks();
	    	return returnArg;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return false;
		}
	}
	 
    /**
      * Set the callback context.@param callbackContext Callback context to be set@returns This object
    **/
    public static String setCallbackContext___FindChannelsCommand_CallbackContext(long thisProxyHandle ,String param0 )  
	{
		try{
	    	CallbackContext  param0Object = SerializationHelper.deserialize( param0, new TypeToken<CallbackContext>(){});
	    	FindChannelsCommand obj = (FindChannelsCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindChannelsCommand returnArg = obj.setCallbackContext(param0Object);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Set the callback to be invoked once command completes
    **/
    public static String setCallback___FindChannelsCommand_FindChannelsCallback(long thisProxyHandle ,int param0 )  
	{
		try{
	    	// The int handle becomes a proxy that forwards results to native or Unity code when
	    	// the command completes.
	    	FindChannelsCallbackProxy param0CallBackHandle = SerializationHelper.deserialize( param0, new TypeToken<FindChannelsCallbackProxy>(){});
	    	FindChannelsCommand obj = (FindChannelsCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindChannelsCommand returnArg = obj.setCallback(param0CallBackHandle);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
    /**
      * Specify whether current instance will invoke the callback set in command, the default callback and plug-in callbacks, or only those specified and default callback. 
    **/
    public static String setInvokeAllCallbacks___FindChannelsCommand_boolean(long thisProxyHandle ,boolean param0 )  
	{
		// The flag is a primitive and is passed straight through without deserialization.
		try{
	    	FindChannelsCommand obj = (FindChannelsCommand) ObjectManager.getObject(thisProxyHandle);
	    	assert( obj != null);
	    	FindChannelsCommand returnArg = obj.setInvokeAllCallbacks(param0);
	    	String returnJson = SerializationHelper.serialize(returnArg, String.class);
	    	return returnJson;
	    } catch (Exception e) {
			LogUtil.e("Exception:", e);
			return null;
		}
	}
	 
	/**
	  * Validates the command; returns an empty string on success, otherwise the serialized exception.
	**/
	public static String validate___void(long thisProxyHandle )  
	{
	    // An empty string means the command is valid; any exception is returned serialized instead
	    // of thrown.
	    try{
			FindChannelsCommand obj = (FindChannelsCommand)ObjectManager.getObject(thisProxyHandle);
			assert(obj != null);
			obj.validate();
			return "";
		} catch (Exception e) {
			LogUtil.e("Exception:", e);
			return SerializationHelper.serializeThrownException(e);
		}
	}	
	
}
