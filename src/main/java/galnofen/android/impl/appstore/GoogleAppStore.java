/*
 * Gives the Google Play identity, its id and display name, to the shared app store base, which
 * does the rest with the plugin manager.
 */
package galnofen.android.impl.appstore;

import galnofen.android.impl.app.AbstractAppStore;
import galnofen.android.impl.plugin.PluginManager;

/**
 * The Google Play store. Its id "google" makes the IAP plugin name "googleiap", the envars key of
 * GoogleiapPlugin.
 */
public class GoogleAppStore extends AbstractAppStore
{
    /**
     * A fixed lower-case id; other names are built from it, so changing it changes the IAP plugin
     * name looked up.
     */
    private static final String APP_STORE_ID = "google";

    private static final String NAME = "Google Play";

    public GoogleAppStore(PluginManager pluginManager)
    {
        super(pluginManager);
    }

    @Override
    public String getAppStoreId()
    {
        return APP_STORE_ID;
    }

    @Override
    public String getName()
    {
        return NAME;
    }
}
