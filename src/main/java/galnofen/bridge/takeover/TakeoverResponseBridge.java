/*
 * Exposes a TakeoverResponse held by a long handle to native callers. They can read and set its
 * state, check and trigger the built-in view, and dismiss it. Handles resolve through
 * ObjectManager, and the State enum crosses the boundary as an int converted by
 * SerializationHelper. Exceptions are logged and swallowed, so getters fall back to 0 or false.
 */
package galnofen.bridge.takeover;

import galnofen.android.takeover.TakeoverResponse;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

public class TakeoverResponseBridge
{

  public static void dismiss___void(long nativeTakeoverResponsePointer)
  {
    try
    {
      TakeoverResponse nativeTakeoverResponse = (TakeoverResponse) ObjectManager.getObject(nativeTakeoverResponsePointer);
      assert nativeTakeoverResponse != null;
      nativeTakeoverResponse.dismiss();
      
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
  }

  public static int getTakeoverState___TakeoverResponse_State(long nativeTakeoverResponsePointer)
  {
    int finalResult = 0;
    try
    {
      TakeoverResponse nativeTakeoverResponse = (TakeoverResponse) ObjectManager.getObject(nativeTakeoverResponsePointer);
      assert nativeTakeoverResponse != null;
      TakeoverResponse.State takeoverState = nativeTakeoverResponse.getTakeoverState();
      // The enum is converted to an Integer by SerializationHelper. If that yields null, unboxing
      // on the next line throws NullPointerException and the method returns 0, the same as a
      // failed lookup.
      Integer nativeResultOrdinal = SerializationHelper.serialize(takeoverState, int.class);
      finalResult = nativeResultOrdinal;
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
    return finalResult;
  }

  public static boolean isShowBuiltInView___boolean(long nativeTakeoverResponsePointer)
  {
    boolean finalResult = false;
    try
    {
      TakeoverResponse nativeTakeoverResponse = (TakeoverResponse) ObjectManager.getObject(nativeTakeoverResponsePointer);
      assert nativeTakeoverResponse != null;
      boolean nativeResult = nativeTakeoverResponse.isShowBuiltInView();
      finalResult = nativeResult;
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
    return finalResult;
  }

  public static void setTakeoverState___void_TakeoverResponse_State(long nativeTakeoverResponsePointer, int takeoverStateOrdinal)
  {
    try
    {
      // The int is converted back into a TakeoverResponse.State before the lookup, so it must use
      // the same numbering that getTakeoverState returns. A conversion exception leaves the
      // current state unchanged.
      TakeoverResponse.State takeoverState = SerializationHelper.deserialize(takeoverStateOrdinal, new TypeToken<TakeoverResponse.State>(){});
      TakeoverResponse nativeTakeoverResponse = (TakeoverResponse) ObjectManager.getObject(nativeTakeoverResponsePointer);
      assert nativeTakeoverResponse != null;
      nativeTakeoverResponse.setTakeoverState(takeoverState);
      
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
  }

  public static void showBuiltInView___void(long nativeTakeoverResponsePointer)
  {
    try
    {
      TakeoverResponse nativeTakeoverResponse = (TakeoverResponse) ObjectManager.getObject(nativeTakeoverResponsePointer);
      assert nativeTakeoverResponse != null;
      nativeTakeoverResponse.showBuiltInView();
      
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
  }

}
