/*
 * Exposes the read-only getters of a TakeoverAvailability to native callers that hold it as a long
 * handle. Each method resolves the handle through ObjectManager, casts it, calls one getter and
 * returns the value. Any Exception is logged and the method returns its type's default (0, null or
 * false), so a caller cannot tell a failure from a real default value.
 */
package galnofen.bridge.takeover;

import galnofen.android.takeover.TakeoverAvailability;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;

/** Bridge for galnofen.android.takeover.TakeoverAvailability */
public class TakeoverAvailabilityBridge
{

  public static int getAvailableCount___int(long nativeTakeoverAvailabilityPointer)
  {
    int finalResult = 0;
    try
    {
      TakeoverAvailability nativeTakeoverAvailability = (TakeoverAvailability) ObjectManager.getObject(nativeTakeoverAvailabilityPointer);
      // The assert runs only when assertions are enabled. Otherwise a null object makes the next
      // call throw NullPointerException, which the catch turns into the default result. When
      // assertions are enabled, the AssertionError is an Error and escapes the catch.
      assert nativeTakeoverAvailability != null;
      int nativeResult = nativeTakeoverAvailability.getAvailableCount();
      finalResult = nativeResult;
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
    return finalResult;
  }

  public static String getEvent___String(long nativeTakeoverAvailabilityPointer)
  {
    String finalResult = null;
    try
    {
      TakeoverAvailability nativeTakeoverAvailability = (TakeoverAvailability) ObjectManager.getObject(nativeTakeoverAvailabilityPointer);
      assert nativeTakeoverAvailability != null;
      String nativeResult = nativeTakeoverAvailability.getEvent();
      finalResult = nativeResult;
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
    return finalResult;
  }

  public static boolean isPrecise___boolean(long nativeTakeoverAvailabilityPointer)
  {
    boolean finalResult = false;
    try
    {
      TakeoverAvailability nativeTakeoverAvailability = (TakeoverAvailability) ObjectManager.getObject(nativeTakeoverAvailabilityPointer);
      assert nativeTakeoverAvailability != null;
      boolean nativeResult = nativeTakeoverAvailability.isPrecise();
      finalResult = nativeResult;
    }
    catch(Exception e)
    {
      LogUtil.e("Exception:", e);
    }
    return finalResult;
  }

}
