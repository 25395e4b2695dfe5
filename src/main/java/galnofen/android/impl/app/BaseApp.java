/*
 * An immutable App built from a JSON object, holding the fields read in the constructor and the
 * app store that can launch it. toJson writes the same keys the constructor reads, so an app can
 * be stored as JSON and rebuilt from it. Equality and hash code depend only on appId. Launching is
 * passed to the app store only when the store's id equals this app's appStore value.
 */
package galnofen.android.impl.app;

import android.content.Context;
import android.net.Uri;

import galnofen.android.App;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApp
    implements
        App
{
    private static final Logger LOGGER = new Logger(BaseApp.class);

    private final AbstractAppStore   appStore;
    private final String             appId;
    private final String             name;
    private final String             packageName;
    private final Uri                imageUrl;
    private final Uri                url;
    private final String             appStoreId;
    private final JSONObject         extraParams;

    /**
     * The keys appId, name, packageName and appStore are required, and getString throws
     * JSONException if any is absent; both URLs are optional and are parsed from an empty string
     * when missing, and params falls back to the empty object passed as default.
     */
    public BaseApp(AbstractAppStore appStore,
                   JSONObject params) throws JSONException
    {
        this.appStore = appStore;
        appId = params.getString("appId");
        name = params.getString("name");
        packageName = params.getString("packageName");
        imageUrl = Uri.parse(params.optString("imageUrl"));
        url = Uri.parse(params.optString("appStoreUrl"));
        appStoreId = params.getString("appStore");
        extraParams = JsonHelper.traverse(params, "params").asJSONObject(new JSONObject());

        // A mismatch is only logged and the app is still built, but launch will later decline to
        // hand it to this store.
        if (appStore != null
            && !appStoreId.equals(appStore.getAppStoreId())) {

                LOGGER.d("Specified AppStoreId != AppStore.getAppStoreId()");
            }
   }


    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        // This compares exact classes instead of using instanceof, so a subclass object never
        // equals a BaseApp even when the appId matches.
        if (o == null || getClass() != o.getClass())
            return false;

        BaseApp app = (BaseApp)o;

        return appId != null ? appId.equals(app.appId) : app.appId == null;
    }


    @Override
    public String getAppId()
    {
        return appId;
    }


    @Override
    public String getAppStoreId()
    {
        return appStoreId;
    }


    @Override
    public Uri getAppUrl()
    {
        return url;
    }


    public JSONObject getExtraParams()
    {
        return extraParams;
    }


    @Override
    public Uri getImageUrl()
    {
        return imageUrl;
    }


    @Override
    public String getName()
    {
        return name;
    }


    @Override
    public String getPackageName()
    {
        return packageName;
    }


    @Override
    public int hashCode()
    {
        return appId != null ? appId.hashCode() : 0;
    }


    @Override
    public void launch(Context context)
    {
        // Any exception thrown while checking or launching is logged and does not reach the
        // caller.
        try
        {
            if (appStore != null && appStore.getAppStoreId().equals(appStoreId))
                appStore.launchApp(this, context);
            else
                LOGGER.d("Invalid AppStore");

        }
        catch (Exception e)
        {
            LOGGER.d("Error launching app", e);
        }
    }


    /**
     * The keys mirror those the constructor reads, with both URIs written back as strings, so the
     * result can be parsed into an equal BaseApp.
     */
    public JSONObject toJson() throws JSONException
    {
        JSONObject result = new JSONObject();
        result.put("appId", appId);
        result.put("name", name);
        result.put("packageName", packageName);
        result.put("appStoreUrl", url.toString());
        result.put("imageUrl", imageUrl.toString());
        result.put("appStore", appStoreId);
        result.put("params", extraParams);
        return result;
    }
}
