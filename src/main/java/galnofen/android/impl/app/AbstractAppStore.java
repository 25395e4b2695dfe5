package galnofen.android.impl.app;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import galnofen.android.App;
import galnofen.android.impl.PluginException;
import galnofen.android.impl.appstore.LoginLogoutSupport;
import galnofen.android.impl.plugin.PluginManager;
import galnofen.android.impl.plugin.interfaces.Plugin;
import galnofen.android.impl.util.Logger;

/**
 * Base for store-specific app stores. Subclasses supply the store id; the IAP plugin name, and so
 * login/logout support, are derived from it.
 */
public abstract class AbstractAppStore
{

    private Logger                    LOGGER = new Logger(AbstractAppStore.class);

    private PluginManager             pluginManager;


    protected AbstractAppStore(PluginManager pluginManager)
    {
        this.pluginManager = pluginManager;
    }


    /**
     * Return the id of the app store. E.g. GooglePlay etc
     * 
     * @return the app store id, or <code>null</code> if not defined.
     */
    public String getAppStoreId()
    {
        return null;
    }


    /**
     * Get the name of the In App Plugin, which is the app store id followed by "iap".
     * 
     * @return the plugin name, or <code>null</code> if there is no app store id.
     */
    public String getIapPluginName()
    {
        // Example: an id of "googleplay" yields "googleplayiap". A null id yields null, so no
        // plugin lookup can match a store that defines none.
        return getAppStoreId() != null ? getAppStoreId() + "iap" : null;
    }


    /**
     * Get the name of App store. E.g. Amazon API etc.
     * 
     * @return App store name.
     */
    public String getName()
    {
        return null;
    }


    /**
     * Method that test whether most likely URL can be handled by one of the app. This will invoke the OS level application package manager
     * 
     * @param url
     * @param context
     * @return <code>true</code> if at least one activity can handle the URL.
     */
    protected boolean isDeepLinkValid(String url, Context context)
    {
        // Only resolves which activities could handle the URL; nothing is launched here.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setData(Uri.parse(url));

        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        // Any non-empty match counts as valid, even when the handler is a chooser or browser.
        return activities.size() >= 1;
    }


    /**
     * Launches the app by opening its http(s) app store URL.
     * 
     * @param context
     *        Android context
     */
    public void launchApp(App app, Context context)
    {
        // Only http and https URLs are opened; the prefix test also lets "https" through. Other
        // schemes, or a missing URL, are logged and ignored.
        if (app.getAppUrl() != null
            && app.getAppUrl().getScheme() != null
            && app.getAppUrl().getScheme().startsWith("http"))
            context.startActivity(new Intent(Intent.ACTION_VIEW, app.getAppUrl()));
        else
            LOGGER.d("AppStore URL cannot be opened: url=" + app.getAppUrl());
    }


    /**
     * Attempt to log in to the app store.
     * 
     * @param activity
     */
    public void login(Activity activity)
    {
        // The same plugin is looked up twice, once here and once below. Any failure is logged and
        // swallowed, so a caller never sees an exception.
        if (supportsLoginLogout())
        {
            try
            {
                Plugin plugin = pluginManager.getPlugin(getIapPluginName());
                if (plugin instanceof LoginLogoutSupport)
                    ((LoginLogoutSupport)plugin).login(activity);
            }
            catch (PluginException e)
            {
                LOGGER.e("Unable to get iap plugin" + getIapPluginName(), e);
            }
            catch (Throwable e)
            {
                LOGGER.e(e);
            }
        }
    }


    /**
     * Attempt to log out from the app store.
     * 
     * @param activity
     */
    public void logout(Activity activity)
    {
        // Mirrors login: both lookup failures and logout errors are only logged.
        if (supportsLoginLogout())
        {
            try
            {
                Plugin plugin = pluginManager.getPlugin(getIapPluginName());
                if (plugin instanceof LoginLogoutSupport)
                    ((LoginLogoutSupport)plugin).logout(activity);
            }
            catch (PluginException e)
            {
                LOGGER.e("Unable to get iap plugin" + getIapPluginName(), e);
            }
            catch (Throwable e)
            {
                LOGGER.e(e);
            }
        }
    }


    /**
     * The plugin name is not assignable; this only logs the attempt.
     * 
     * @param name
     *        the name of the plugin
     */
    public void setIapPluginName(String name)
    {
        LOGGER.d("Iap Plugin Name is not assignable");
    }


    /**
     * Checks if this AppStore support Login Logout support.
     * 
     * @return <code>true</code> if support Login Logout else <code>false</code>.
     */
    public boolean supportsLoginLogout()
    {
        // Defaults to false, so a missing plugin, one without LoginLogoutSupport, or a lookup
        // failure all read as "not supported".
        boolean result = false;

        try
        {

            Plugin plugin = pluginManager.getPlugin(getIapPluginName());

            if (plugin != null && plugin instanceof LoginLogoutSupport)
                result = ((LoginLogoutSupport)plugin).supportsLoginLogout();
        }
        catch (PluginException e)
        {
            LOGGER.e("Unable to get iap plugin" + getIapPluginName(), e);
        }
        catch (Throwable e)
        {
            LOGGER.e(e);
        }

        return result;
    }
}
