/*
 * Forwards TakeoverCallback events from Java to either C++ or Unity code, choosing by
 * Bridge.getPlatform() at each call. Each handler serializes its arguments to JSON strings through
 * SerializationHelper. It then passes the callback type ordinal and the callbackId inherited from
 * CallbackProxy, plus the JSON, to a static native method or to the UnityProxy registered in
 * CallbackManager for this class. On any other platform the event is only logged. Exceptions from
 * serialization or dispatch are caught and logged, so no handler throws back to its caller.
 */
package galnofen.bridge.takeover;

import galnofen.android.GalnofenException;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.CallbackManager;
import galnofen.bridgehelper.CallbackProxy;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.SerializationHelper;

public class TakeoverCallbackProxy extends CallbackProxy implements TakeoverCallback {

  public TakeoverCallbackProxy() {
    super();
  }

  /**
   * Stores the given id in CallbackProxy; every handler reads it back through callbackId() and
   * sends it with the event.
   */
  public TakeoverCallbackProxy(int callbackId) {
    super(callbackId);
  }

  @Override
  public void onDismissTakeover(TakeoverEvent event)
  {
    LogUtil.v("ITakeoverCallbackProxy::onDismissTakeover");
    try 
    {
      // Serialization runs before the platform check, so a failure here skips dispatch on both
      // platforms and ends in the catch block.
      String nativeEventJSON = SerializationHelper.serialize( event, String.class );
      if(Bridge.getPlatform() == Bridge.Platform.CPP) {
        native_onDismissTakeover(callbackType().toOrdinal(), callbackId(), nativeEventJSON);
      } else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
        // The proxy is looked up again on every event. If the lookup gives null, the call below
        // throws NullPointerException and the event is only logged.
        UnityProxy unityProxy = (UnityProxy) CallbackManager.getUnityProxy(TakeoverCallbackProxy.class);
        unityProxy.onDismissTakeover(callbackType().toOrdinal(), callbackId(), nativeEventJSON );
      }
    }
    catch (Exception e)
    {
      LogUtil.e("Call to native proxy failed", e);
    }
  }

  @Override
  public void onEndTakeoverRequest(TakeoverEvent event)
  {
    LogUtil.v("ITakeoverCallbackProxy::onEndTakeoverRequest");
    try 
    {
      String nativeEventJSON = SerializationHelper.serialize( event, String.class );
      if(Bridge.getPlatform() == Bridge.Platform.CPP) {
        native_onEndTakeoverRequest(callbackType().toOrdinal(), callbackId(), nativeEventJSON);
      } else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
        UnityProxy unityProxy = (UnityProxy) CallbackManager.getUnityProxy(TakeoverCallbackProxy.class);
        unityProxy.onEndTakeoverRequest(callbackType().toOrdinal(), callbackId(), nativeEventJSON );
      }
    }
    catch (Exception e)
    {
      LogUtil.e("Call to native proxy failed", e);
    }
  }

  @Override
  public void onFailTakeover(TakeoverEvent event, GalnofenException error)
  {
    LogUtil.v("ITakeoverCallbackProxy::onFailTakeover");
    try 
    {
      // Both arguments are serialized before dispatch, so if either one fails, neither platform
      // receives the failure event.
      String nativeEventJSON = SerializationHelper.serialize( event, String.class );
      String nativeErrorJSON = SerializationHelper.serialize( error, String.class );
      if(Bridge.getPlatform() == Bridge.Platform.CPP) {
        native_onFailTakeover(callbackType().toOrdinal(), callbackId(), nativeEventJSON, nativeErrorJSON);
      } else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
        UnityProxy unityProxy = (UnityProxy) CallbackManager.getUnityProxy(TakeoverCallbackProxy.class);
        unityProxy.onFailTakeover(callbackType().toOrdinal(), callbackId(), nativeEventJSON, nativeErrorJSON);
      }
    }
    catch (Exception e)
    {
      LogUtil.e("Call to native proxy failed", e);
    }
  }

  @Override
  public void onLoadTakeover(TakeoverEvent event, TakeoverResponse takeoverResponse)
  {
    LogUtil.v("ITakeoverCallbackProxy::onLoadTakeover");
    try 
    {
      String nativeEventJSON = SerializationHelper.serialize( event, String.class );
      // The response crosses the boundary as JSON, so the receiving side gets its serialized
      // fields rather than a handle to the Java object.
      String nativeTakeoverResponseJSON = SerializationHelper.serialize( takeoverResponse, String.class );
      if(Bridge.getPlatform() == Bridge.Platform.CPP) {
        native_onLoadTakeover(callbackType().toOrdinal(), callbackId(), nativeEventJSON, nativeTakeoverResponseJSON);
      } else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
        UnityProxy unityProxy = (UnityProxy) CallbackManager.getUnityProxy(TakeoverCallbackProxy.class);
        unityProxy.onLoadTakeover(callbackType().toOrdinal(), callbackId(), nativeEventJSON, nativeTakeoverResponseJSON);
      }
    }
    catch (Exception e)
    {
      LogUtil.e("Call to native proxy failed", e);
    }
  }

  @Override
  public void onStartTakeoverRequest(TakeoverEvent event)
  {
    LogUtil.v("ITakeoverCallbackProxy::onStartTakeoverRequest");
    try 
    {
      String nativeEventJSON = SerializationHelper.serialize( event, String.class );
      if(Bridge.getPlatform() == Bridge.Platform.CPP) {
        native_onStartTakeoverRequest(callbackType().toOrdinal(), callbackId(), nativeEventJSON);
      } else if (Bridge.getPlatform() == Bridge.Platform.UNITY) {
        UnityProxy unityProxy = (UnityProxy) CallbackManager.getUnityProxy(TakeoverCallbackProxy.class);
        unityProxy.onStartTakeoverRequest(callbackType().toOrdinal(), callbackId(), nativeEventJSON );
      }
    }
    catch (Exception e)
    {
      LogUtil.e("Call to native proxy failed", e);
    }
  }


  // cpp
  private static native void native_onDismissTakeover(int type, int callbackId, String eventJSON);
  /**
   * The C++ entry points use the same argument order as the UnityProxy methods: type ordinal,
   * callback id, then one JSON string per event argument.
   */
  private static native void native_onEndTakeoverRequest(int type, int callbackId, String eventJSON);
  private static native void native_onFailTakeover(int type, int callbackId, String eventJSON, String errorJSON);
  private static native void native_onLoadTakeover(int type, int callbackId, String eventJSON, String takeoverResponseJSON);
  private static native void native_onStartTakeoverRequest(int type, int callbackId, String eventJSON);

  // unity
  public interface UnityProxy {
    /**
     * Fetched through CallbackManager.getUnityProxy with this class as the key; its parameters
     * mirror the native methods.
     */
    public void onDismissTakeover(int type, int callbackId, String eventJSON);
    public void onEndTakeoverRequest(int type, int callbackId, String eventJSON);
    public void onFailTakeover(int type, int callbackId, String eventJSON, String errorJSON);
    public void onLoadTakeover(int type, int callbackId, String eventJSON, String takeoverResponseJSON);
    public void onStartTakeoverRequest(int type, int callbackId, String eventJSON);
  }

}
