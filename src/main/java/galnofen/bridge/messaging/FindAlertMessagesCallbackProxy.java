/*
 * Receives the result of an alert-message search as a FindAlertMessagesCallback and forwards it to
 * the host layer chosen by Bridge.getPlatform(). The list, context and exception are each
 * serialized to strings first. Then either the native method is called on the CPP platform, or the
 * UnityProxy that CallbackManager holds for this class is called on the UNITY platform. In both
 * cases the callback type ordinal and id from CallbackProxy are passed along with the strings.
 */
package galnofen.bridge.messaging;

import java.util.ArrayList;

import galnofen.android.CallbackContext;
import galnofen.android.GalnofenException;
import galnofen.android.messaging.AlertMessage;
import galnofen.android.messaging.FindAlertMessagesCallback;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class FindAlertMessagesCallbackProxy extends CallbackProxy implements FindAlertMessagesCallback
{
  public FindAlertMessagesCallbackProxy() {}
  
  public FindAlertMessagesCallbackProxy(int val) {
    super(val);
  }
  
  public interface UnityProxy
  {
    public void onFindAlertMessages(int callbackType, int callbackId, String result, String callbackContext, String exception);
  }
  @Override
  public void onFindAlertMessages(ArrayList<AlertMessage> result, CallbackContext callbackContext, GalnofenException exception)
  {
    LogUtil.v("IFindAlertMessagesCallbackProxy::onFindAlertMessages");
    try
    {
      String strResult = SerializationHelper.serialize((ArrayList<AlertMessage>)result, String.class);
      String strCallbackContext = SerializationHelper.serialize((CallbackContext)callbackContext, String.class);
      String strException = SerializationHelper.serialize(exception, String.class);
      
      // On any other platform, the serialized strings are dropped and nothing is forwarded.
      if(Bridge.getPlatform() == Bridge.Platform.CPP)
      {
        native_onFindAlertMessages(
          callbackType().toOrdinal(), callbackId(), strResult, 
          strCallbackContext, 
          strException
        );
      }
      else if(Bridge.getPlatform() == Bridge.Platform.UNITY)
      {
        UnityProxy unityProxy = (UnityProxy)CallbackManager.getUnityProxy(FindAlertMessagesCallbackProxy.class);
        unityProxy.onFindAlertMessages(
          callbackType().toOrdinal(), callbackId(), strResult, 
          strCallbackContext, 
          strException
        );
      }
    }
    catch(Exception e)
    {
      // Errors from serialization or from the native or Unity side are logged here and never reach
      // whoever called onFindAlertMessages.
      LogUtil.e("Call to native proxy failed", e);
    }
  }
  
  private static native void native_onFindAlertMessages(int callbackType, int callbackId, String result, String callbackContext, String exception);
}
