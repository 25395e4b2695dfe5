/*
 * Static accessors that let native or engine code read a Message it holds only as a long handle.
 * Each method resolves the handle through ObjectManager, casts it to Message, calls one getter,
 * and returns the value either as is or after SerializationHelper converts it to a long or a
 * String. No method throws: any Exception is logged and replaced by 0, null or false, so a caller
 * cannot tell a failure from a real value of that kind.
 */
package galnofen.bridge.messaging;

import galnofen.android.messaging.Message;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;

public class MessageBridge
{
 
    /**
     * self_ must be a handle that ObjectManager maps to a Message; a handle to any other type
     * fails the cast, and that ClassCastException is caught like any other error.
     */
    public static long getCreationDate___Date(long self_)
    {
        try
        {
            Message self = (Message)ObjectManager.getObject(self_);
            // The assert is checked only when the JVM runs with assertions enabled; otherwise a
            // null self throws NullPointerException at the getter, and the catch turns that into
            // the default.
            assert(self != null);
 
            return SerializationHelper.serialize(self.getCreationDate(), long.class);
        }
        catch (Exception e)
        {
            LogUtil.e("Exception:", e);
            return 0;
        }
    }
 
    public static long getExpiryDate___Date(long self_)
    {
        try
        {
            Message self = (Message)ObjectManager.getObject(self_);
            assert(self != null);
 
            return SerializationHelper.serialize(self.getExpiryDate(), long.class);
        }
        catch (Exception e)
        {
            LogUtil.e("Exception:", e);
            // A return of 0 from either date accessor may be this logged failure, not a stored
            // date.
            return 0;
        }
    }
 
    public static String getMessageId___String(long self_)
    {
        try
        {
            Message self = (Message)ObjectManager.getObject(self_);
            assert(self != null);
 
            return self.getMessageId();
        }
        catch (Exception e)
        {
            LogUtil.e("Exception:", e);
            return null;
        }
    }
 
    /**
     * Source and target addresses reach the caller as Strings from SerializationHelper, not as
     * object handles.
     */
    public static String getSource___SourceAddress(long self_)
    {
        try
        {
            Message self = (Message)ObjectManager.getObject(self_);
            assert(self != null);
 
            return SerializationHelper.serialize(self.getSource(), String.class);
        }
        catch (Exception e)
        {
            LogUtil.e("Exception:", e);
            return null;
        }
    }
 
    public static String getTarget___TargetAddress(long self_)
    {
        try
        {
            Message self = (Message)ObjectManager.getObject(self_);
            assert(self != null);
 
            return SerializationHelper.serialize(self.getTarget(), String.class);
        }
        catch (Exception e)
        {
            LogUtil.e("Exception:", e);
            return null;
        }
    }
 
    public static String getType___String(long self_)
    {
        try
        {
            Message self = (Message)ObjectManager.getObject(self_);
            assert(self != null);
 
            return self.getType();
        }
        catch (Exception e)
        {
            LogUtil.e("Exception:", e);
            return null;
        }
    }
 
    public static boolean isInOutbox___boolean(long self_)
    {
        try
        {
            Message self = (Message)ObjectManager.getObject(self_);
            assert(self != null);
 
            return self.isInOutbox();
        }
        catch (Exception e)
        {
            LogUtil.e("Exception:", e);
            return false;
        }
    }
 
 
}
