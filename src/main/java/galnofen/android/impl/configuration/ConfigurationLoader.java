/*
 * Resolves the SDK's Configuration. A passed-in instance wins; otherwise the code tries an
 * instance of a fixed default class, then the class named in the app's manifest meta-data. The
 * constructor throws GalnofenException when all three give nothing. Each class is loaded through
 * the application context's class loader and created with its no-argument constructor.
 */
package galnofen.android.impl.configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import galnofen.android.Configuration;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.Logger;

public class ConfigurationLoader {

    private static final String STRING_DEFAULT_APP_CONFIG = "galnofen.android.DefaultAppConfig";
    private static final String STRING_MANIFEST_CONFIG_CLASS = "galnofen.android.config.class";
    private static final Logger LOGGER = new Logger(ConfigurationLoader.class, "LOADER");

    private Configuration configuration = null;

    public ConfigurationLoader(Configuration configuration, Context context) throws GalnofenException {

        if (configuration != null) {
            this.configuration = configuration;
        } else {
            this.configuration = ConfigurationLoader.loadDefaultConfiguration(context);
            if (this.configuration == null) {
                this.configuration = ConfigurationLoader.loadManifestConfiguration(context);
            }

            if (this.configuration == null) {
                throw ExceptionManager.newException(GalnofenException.class, "App config not found.");
            }
        }
    }

    private static Configuration loadConfiguration(String className, Context context) throws Exception {
        final ClassLoader classLoader = context.getApplicationContext().getClassLoader();
        // newInstance needs an accessible no-argument constructor. Loading or instantiation
        // failures propagate to the callers, which log them and return null.
        Object o = classLoader.loadClass(className).newInstance();
        // An object whose class does not implement Configuration is discarded, giving null.
        if (o == null || (o instanceof Configuration) == false) {
            o = null;
        }
        return (Configuration) o;
    }

    private static Configuration loadDefaultConfiguration(Context context) {
        Configuration config = null;

        try {
            config = loadConfiguration(STRING_DEFAULT_APP_CONFIG, context);
        } catch (Exception ex) {
            LOGGER.i("Cannot not config from default class", ex);
        }
        return config;
    }

    private static Configuration loadManifestConfiguration(Context context) {

        Configuration config = null;
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled from the manifest.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // FIXME will throw NPE if <meta-data android:name="galnofen.android.config.class" android:value="" /> not found in manifest
            String configClassName = appInfo.metaData.getString(STRING_MANIFEST_CONFIG_CLASS);
            // The meta-data value must be a fully qualified class name that the app's class loader
            // can find.
            config = loadConfiguration(configClassName, context);
        } catch (Exception ex) {
            LOGGER.i("Cannot not config from AndroidManifest.xml ", ex);
        }
        return config;
    }

    /**
     * Never null once the constructor has returned.
     */
    public Configuration getConfiguration() {
        return configuration;
    }
}
