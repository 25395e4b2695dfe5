/*
 * Exposes AppStoreLocalizedData to a caller that holds objects only as long handles. The
 * constructor entry deserializes its string argument into a JSONObject, builds the object and
 * registers it with ObjectManager. The getters use that handle to look the object up again. Each
 * entry catches every Exception, logs it and returns a default (a 0 handle or a null string)
 * instead of throwing, so callers must treat those defaults as failure.
 */
package galnofen.bridge.virtualgood;

import galnofen.android.virtualgood.AppStoreLocalizedData;
import galnofen.android.virtualgood.PriceAndCurrency;
import galnofen.bridgehelper.LogUtil;
import galnofen.bridgehelper.ObjectManager;
import galnofen.bridgehelper.SerializationHelper;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class AppStoreLocalizedDataBridge {
    public static long AppStoreLocalizedData____JSONObject(String jsonArgs) {
        // Stays 0 when deserializing, constructing or retaining throws, so a 0 return tells the
        // caller that no handle was made.
        long objectId = 0;
        try {
            JSONObject rawJsonObject = SerializationHelper.deserialize(jsonArgs, new TypeToken<JSONObject>() {});
            AppStoreLocalizedData out = new AppStoreLocalizedData(rawJsonObject);
            objectId = ObjectManager.retainObject(out);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return objectId;
    }

    public static String getPriceAndCurrency___PriceAndCurrency(long objectId) {
        String out = null;
        try {
            AppStoreLocalizedData calleeObj = (AppStoreLocalizedData)ObjectManager.getObject(objectId);
            // Assertions run only when they are enabled; otherwise a null lookup makes the next
            // call throw NullPointerException, which the catch logs, and null is returned.
            assert(calleeObj != null);
            PriceAndCurrency returnObj = calleeObj.getPriceAndCurrency();
            // The PriceAndCurrency result goes back as a serialized string rather than as a
            // handle.
            out = SerializationHelper.serialize(returnObj, String.class);
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }

    public static String getProductTitle___String(long objectId) {
        String out = null;
        try {
            AppStoreLocalizedData calleeObj = (AppStoreLocalizedData)ObjectManager.getObject(objectId);
            assert(calleeObj != null);
            String returnObj = calleeObj.getProductTitle();
            out = returnObj;
        } catch (Exception ex) {
            LogUtil.e("Exception:", ex);
        }
        return out;
    }


}
