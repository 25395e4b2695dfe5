/*
 * Receives the result of a find-custom-response-messages call through the
 * FindCustomResponseMessagesCallback interface and forwards it out of Java. The list, context and
 * exception are each serialized to a string. The strings then go to a native method when the
 * bridge platform is CPP, or to the UnityProxy registered with CallbackManager when it is UNITY.
 * Each delivery carries the callback type ordinal and the id held by CallbackProxy.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.FindCustomResponseMessagesCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class FindCustomResponseMessagesCallbackProxy extends CallbackProxy implements FindCustomResponseMessagesCallback
{

  /**
   * The contract a Unity-side receiver must implement; its parameters match the native method one
   * for one.
   */
  public interface UnityProxy
  {
    void onFindCustomResponseMessages(
        int callbackType,
        int callbackId,
        String _messages,
        String _callbackContext,
        String _exception);
  }
  
  /**
   * The id is stored by CallbackProxy and later read through callbackId() when results are
   * delivered.
   */
  public FindCustomResponseMessagesCallbackProxy(int callbackId)
  {
    super(callbackId);
  }  
  
  public FindCustomResponseMessagesCallbackProxy()
  {
    
  }

  /**
   * Implemented in native code; because it is static, the callback type and id are passed in
   * explicitly.
   */
  private static native void native_onFindCustomResponseMessages(
      int callbackType,
      int callbackId,
      String _messages,
      String _callbackContext,
      String _exception);

  public void onFindCustomResponseMessages (java.util.ArrayList<galnofen.android.messaging.CustomResponseMessage> messages, galnofen.android.CallbackContext callbackContext, galnofen.android.GalnofenException exception)
  {
    LogUtil.v("IFindCustomResponseMessagesCallbackProxy::onFindCustomResponseMessages");
    try
    {
      String _messages = SerializationHelper.serialize(messages, String.class);
      String _callbackContext = SerializationHelper.serialize(callbackContext, String.class);
      String _exception = SerializationHelper.serialize(exception, String.class);

      // On any other platform value nothing is sent, and the serialized strings are dropped.
      if (Bridge.getPlatform() == Bridge.Platform.CPP)
      {
        native_onFindCustomResponseMessages(callbackType().toOrdinal(), callbackId(), _messages, _callbackContext, _exception);
      }
      else if (Bridge.getPlatform() == Bridge.Platform.UNITY)
      {
        FindCustomResponseMessagesCallbackProxy.UnityProxy unityProxy = (FindCustomResponseMessagesCallbackProxy.UnityProxy) CallbackManager.getUnityProxy(FindCustomResponseMessagesCallbackProxy.class);
        unityProxy.onFindCustomResponseMessages(callbackType().toOrdinal(), callbackId(), _messages, _callbackContext, _exception);
      }
    }
    catch(Exception e)
    {
      // Serialization or delivery failures are logged here and not thrown back to whoever invoked
      // the callback.
      LogUtil.e("Call to native proxy failed", e);
    }
  }

}
