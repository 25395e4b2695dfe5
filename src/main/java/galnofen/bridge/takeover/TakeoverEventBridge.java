/*
 * Lets native callers read and change a TakeoverEvent held by a long handle. Each method resolves
 * the handle through ObjectManager, casts it, and calls a single getter or setter. Simple values
 * pass straight through. JSONObject, GalnofenException and lists of exceptions cross the boundary
 * as JSON strings: serialized on the way out, and deserialized with Gson TypeTokens on the way in.
 * Exceptions are caught and logged, so setters fail silently and getters return null or false.
 */
package galnofen.bridge.takeover;

import android.app.Activity;

import java.util.ArrayList;

import galnofen.android.GalnofenException;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.bridgehelper.Bridge;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class TakeoverEventBridge
{

  public static void addException___void_GalnofenException(long nativeTakeoverEventPointer, String exceptionJSON)
  {
    try
    {
      // Deserialization happens before the handle lookup, so malformed JSON throws here and the
      // event is left unchanged. The anonymous TypeToken subclass keeps the target type available
      // at runtime.
      GalnofenException exception = SerializationHelper.deserialize(exceptionJSON, new TypeToken<GalnofenException>(){});
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      nativeTakeoverEvent.addException(exception);
      
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
  }

  public static String getCargo___JSONObject(long nativeTakeoverEventPointer)
  {
    String finalResult = null;
    try
    {
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      JSONObject nativeResult = nativeTakeoverEvent.getCargo();
      // The cargo is returned as a JSON string; if serialization throws, the caller gets null, the
      // same as when the lookup fails.
      String nativeResultJSON = SerializationHelper.serialize(nativeResult, String.class);
      finalResult = nativeResultJSON;
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
    return finalResult;
  }

  public static String getEvent___String(long nativeTakeoverEventPointer)
  {
    String finalResult = null;
    try
    {
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      String nativeResult = nativeTakeoverEvent.getEvent();
      finalResult = nativeResult;
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
    return finalResult;
  }

  public static String getExceptions___ArrayList(long nativeTakeoverEventPointer)
  {
    String finalResult = null;
    try
    {
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      ArrayList<GalnofenException> nativeResult = nativeTakeoverEvent.getExceptions();
      // The whole list is serialized into one JSON string rather than returned element by element.
      String nativeResultJSON = SerializationHelper.serialize(nativeResult, String.class);
      finalResult = nativeResultJSON;
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
    return finalResult;
  }

  public static Boolean getSpinnerEnabled___Boolean(long nativeTakeoverEventPointer)
  {
    // Unlike the other getters, this one returns a boxed Boolean. A null from getSpinnerEnabled
    // reaches the caller as null, while an exception yields false.
    Boolean finalResult = false;
    try
    {
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      Boolean nativeResult = nativeTakeoverEvent.getSpinnerEnabled();
      finalResult = nativeResult;
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
    return finalResult;
  }

  public static boolean isCompleted___boolean(long nativeTakeoverEventPointer)
  {
    boolean finalResult = false;
    try
    {
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      boolean nativeResult = nativeTakeoverEvent.isCompleted();
      finalResult = nativeResult;
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
    return finalResult;
  }

  public static boolean isFirst___boolean(long nativeTakeoverEventPointer)
  {
    boolean finalResult = false;
    try
    {
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      boolean nativeResult = nativeTakeoverEvent.isFirst();
      finalResult = nativeResult;
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
    return finalResult;
  }

  public static boolean isLast___boolean(long nativeTakeoverEventPointer)
  {
    boolean finalResult = false;
    try
    {
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      boolean nativeResult = nativeTakeoverEvent.isLast();
      finalResult = nativeResult;
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
    return finalResult;
  }

  public static void setCargo___void_JSONObject(long nativeTakeoverEventPointer, String cargoJSON)
  {
    try
    {
      // The cargo arrives as a JSON string and must deserialize to a JSONObject; a parse failure
      // leaves the current cargo in place.
      JSONObject cargo = SerializationHelper.deserialize(cargoJSON, new TypeToken<JSONObject>(){});
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      nativeTakeoverEvent.setCargo(cargo);
      
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
  }

  public static void setCompleted___void_boolean(long nativeTakeoverEventPointer, boolean completed)
  {
    try
    {
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      nativeTakeoverEvent.setCompleted(completed);
      
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
  }

  public static void setEvent___void_String(long nativeTakeoverEventPointer, String event)
  {
    try
    {
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      nativeTakeoverEvent.setEvent(event);
      
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
  }

  public static void setExceptions___void_ArrayList(long nativeTakeoverEventPointer, String exceptionsJSON)
  {
    try
    {
      // The TypeToken carries the full ArrayList<GalnofenException> type, so the element type is
      // known when the list is rebuilt from JSON.
      ArrayList<GalnofenException> exceptions = SerializationHelper.deserialize(exceptionsJSON, new TypeToken<ArrayList<GalnofenException>>(){});
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      nativeTakeoverEvent.setExceptions(exceptions);
      
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
  }

  /**
   * The first and last flags are set independently, and nothing in this bridge stops both from
   * being true or both false.
   */
  public static void setFirst___void_boolean(long nativeTakeoverEventPointer, boolean first)
  {
    try
    {
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      nativeTakeoverEvent.setFirst(first);
      
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
  }

  public static void setLast___void_boolean(long nativeTakeoverEventPointer, boolean last)
  {
    try
    {
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      nativeTakeoverEvent.setLast(last);
      
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
  }

  public static void showSpinner___void_boolean(long nativeTakeoverEventPointer, boolean showSpinner)
  {
    try
    {
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      nativeTakeoverEvent.showSpinner(showSpinner);
      
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
  }

  /**
   * Takes no value from the caller: the Activity comes from Bridge.getActivity() and is stored on
   * the event through setActivity.
   */
  public static void useRootViewOrActivity___void(long nativeTakeoverEventPointer)
  {
    try 
    {
      // The activity is fetched before the handle is resolved, so if Bridge.getActivity() throws,
      // the event is not touched; a null result is passed on as it is.
      Activity activity = Bridge.getActivity();
      TakeoverEvent nativeTakeoverEvent = (TakeoverEvent) ObjectManager.getObject(nativeTakeoverEventPointer);
      assert nativeTakeoverEvent != null;
      nativeTakeoverEvent.setActivity(activity);
    } 
    catch(Exception e)
    {
    	LogUtil.e("Exception:", e);
    }
  }
    
}
