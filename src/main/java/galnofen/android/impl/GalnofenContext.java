package galnofen.android.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import galnofen.android.AgeRating;
import galnofen.android.Configuration;
import galnofen.android.GeoIpLocation;
import galnofen.android.GalnofenException;
import galnofen.android.impl.api.AccessDeniedHandler;
import galnofen.android.impl.services.NetworkStatusHandler;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.ApplicationMetadataHelper;
import galnofen.android.impl.util.DeviceInfo;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GalnofenContext {
    private static final Logger log = new Logger(GalnofenContext.class);

    /*
     * Immutable Variables
     */
    private final Context context;
    private final Configuration configuration;

    private DeviceIdentifiers deviceIdentifiers;
    private JSONObject extraApiHeaders;
    private Bundle metadata;
    /**
     * Defaults to true until setGooglePlayServiceSupported says otherwise. It is atomic so that it
     * can be read and written from different threads.
     */
    private final AtomicBoolean isGooglePlayServiceSupported = new AtomicBoolean(true);

    /**
     * Holds no value until one is set, so getExtraApiParams may return null.
     */
    private AtomicReference<String> extraApiParams = new AtomicReference<String>();

    /**
     * Install time in seconds since the epoch. It stays 0 until checkNewInstall runs.
     */
    private long newInstallTs = 0;
    private String KEY_INSTALLED = "newInstall";

    /**
     * object holding extra string interpolator values
     */
    private JSONObject extraStringInterpolator = new JSONObject();

    private GeoIpLocation geoIpLocation = new GeoIpLocation();

    private AgeRating currentAgeRating;

    private AccessDeniedHandler accessDeniedHandler = new AccessDeniedHandler();


    public GalnofenContext(Context context, Configuration configuration) throws GalnofenException{
        this.context = context;

        // Checked before any field that depends on the configuration is set, because the age
        // rating switch below reads it and would otherwise fail with a NullPointerException.
        if (configuration == null) {
            throw ExceptionManager.newException(GalnofenException.class,
                    "Failed to initiailized Context with empty Configuration");
        }
        this.configuration = configuration;

        // A Mixed configuration always starts as Child, so the stricter rating applies until
        // setCurrentAgeRating is later asked for Adult. Any other configured rating is used as is.
        switch (configuration.getAgeRating()) {
            case Mixed:
                currentAgeRating = AgeRating.Child;
                break;

            default:
                currentAgeRating = configuration.getAgeRating();
                break;
        }
    }

    /**
     * append string interpolator
     * @param newValue
     *  new string interpolator values to be be appended.
     */
    public void appendStringInterpolator(JSONObject newValue) {
        // merge the two JSONObjects
        extraStringInterpolator = JsonHelper.mergeJSONObject(extraStringInterpolator, newValue);
    }

    /**
     * load the install timestamp from the store, saving the current time if none was stored
     * @param store
     */
    public void checkNewInstall(Store store) {
        // The install timestamp is stored as a decimal string of seconds. If the stored value
        // cannot be parsed, the error is only logged and newInstallTs stays 0, so the block below
        // treats this as a fresh install and overwrites the stored value.
        if (store.get(KEY_INSTALLED, this) != null) {
            try {
                this.newInstallTs = Long.parseLong(store.get(KEY_INSTALLED, this));
            } catch (Exception e) {
                log.d(e);
            }
        }

        // A value of 0 means that no usable timestamp was stored. The current time is saved in
        // seconds, not milliseconds; for example, 1700000000123 ms is stored as "1700000000". Once
        // saved, later calls read the same value back, so this runs only on the first run or after
        // a bad or missing entry.
        if (this.newInstallTs == 0) {
            this.newInstallTs = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime());
            store.save(KEY_INSTALLED, String.valueOf(this.newInstallTs), this);
        }
    }

    public AccessDeniedHandler getAccessDeniedHandler() {
        return accessDeniedHandler;
    }

    /**
     * @return
     *  the Galnofen App ID
     */
    public String getAppId() {
        // Returns null when no configuration or app ID is present, rather than throwing.
        return ((configuration == null || configuration.getAppId() == null) ? null : configuration.getAppId());
    }

    /**
     * return App Secret
     * @return
     *  return App Secret
     */
    public String getAppSecret() {
        // Returns null when no configuration or app secret is present, rather than throwing.
        return ((configuration == null || configuration.getAppSecret() == null) ? null : configuration.getAppSecret());
    }

    /**
     * return ApplicationInfo
     * @return
     *  android.content.pm.ApplicationInfo
     */
    public ApplicationInfo getApplicationInfo() {
        return this.getContext().getApplicationInfo();
    }

    /**
     * get a list of locale information installed on the device
     * @return
     *  locale
     */
    public Locale[] getAvaLocale() {
        return Locale.getAvailableLocales();
    }

    /**
     * return the build ID string meant to uniquely identify Android build.
     * @return
     *  the build ID string meant to uniquely identify Android build.
     */
    public String getBuildId() {
        return android.os.Build.ID;
    }

    /**
     * return Bundle envars String
     * @return
     *  return Bundle envars String
     */
    public String getBundleEnvars() {
        return this.getConfiguration().getBundledEnvars();
    }

    /**
     * return the configuration
     * @return
     *  galnofen.android.Configuration
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * return the context
     * @return
     *  android.content.Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * get the current set Age rating
     * @return
     *  AgeRating
     */
    public AgeRating getCurrentAgeRating() {
        return this.currentAgeRating;
    }

    public DeviceIdentifiers getDeviceIdentifiers() {
        return deviceIdentifiers;
    }

    /**
     * return all device information
     * @return
     *  JSONObject
     */
    public JSONObject getDeviceJson() {
        // Every field is best effort. JSON errors are logged and whatever was built so far is
        // returned, so this never returns null.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("manuf", this.getDeviceManufacturer());
            jsonObject.put("model", this.getDeviceModel());
            jsonObject.put("product", this.getProduct());

            jsonObject.put("osName", this.getOSCodename());
            jsonObject.put("osVer", this.getOSRelease());

            jsonObject.put("screenSize", this.getDeviceScreenSize());

            // This anonymous JSONObject subclass fills itself in its instance initializer. Its put
            // calls throw JSONException, which reaches the outer catch, so a failure here leaves
            // out "build" and every key after it.
            jsonObject.put("build", new JSONObject() {{
                put("id", GalnofenContext.this.getBuildId());
                byte[] encodeData;

                try {
                    // The fingerprint is encoded as URL-safe Base64 with no line breaks. If
                    // android.util.Base64 cannot be loaded at runtime (NoClassDefFoundError), the
                    // bundled util.Base64 encoder is used instead.
                    encodeData = Base64.encode(GalnofenContext.this.getFingerprint().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                }
                catch( NoClassDefFoundError ex ) {
                    encodeData = util.Base64.encodeToByte(GalnofenContext.this.getFingerprint().getBytes(), false );
                }

                put("fingerprint", new String(encodeData));
                // serialNo is added only when the API level provides it (see getSerialNo), so the
                // key may be absent.
                if (GalnofenContext.this.getSerialNo() != null) {
                    put("serialNo", GalnofenContext.this.getSerialNo());
                }
            }});

            // meminfo and cpuinfo each have their own catch, so a failure reading one /proc file
            // does not remove the other or the fields already added. putOpt leaves the key out
            // when the value is null.
            try {
                jsonObject.putOpt("meminfo", DeviceInfo.getDeviceInfoFromFile("/proc/meminfo"));
            } catch (JSONException e) {
                log.d(e);
            }

            try {
                jsonObject.putOpt("cpuinfo", DeviceInfo.getDeviceInfoFromFile("/proc/cpuinfo"));
            } catch (JSONException e) {
                log.d(e);
            }
        } catch (JSONException e) {
            log.d(e);
        }

        return jsonObject;
    }

    /**
     * return the manufacturer of the product/hardware
     * @return
     *  android.os.Build.MANUFACTURER
     */
    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * return the end-user-visible name for the end product
     * @return
     *  android.os.Build.MODEL
     */
    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * return the device screen size
     * @return
     *  string - widthxheight
     */
    public String getDeviceScreenSize() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Display.getSize is only used from API 13; older levels use the getWidth and getHeight
        // calls instead. Both branches give the same "widthxheight" text, for example "1080x1920".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return String.format("%dx%d", display.getWidth(), display.getHeight());
        } else {
            Point point = new Point(0, 0);
            display.getSize(point);
            return String.format("%dx%d", point.x, point.y);
        }
    }

    /**
     * return the extra API params
     * @return
     *  String
     */
    public String getExtraApiParams() {
        return this.extraApiParams.get();
    }

    /**
     * return extra interpolator
     * @return
     *  JSONObject
     */
    public JSONObject getExtraStringInterpolator() {
        return this.extraStringInterpolator;
    }

    /**
     * @return
     *  a build fingerprint. It uniquely identifies the build.
     */
    public String getFingerprint() {
        return Build.FINGERPRINT;
    }

    /**
     * get GeoIpLocation
     * @return
     *  galnofen.android.GeoIpLocation
     */
    public GeoIpLocation getGeoIpLocation() {
        return this.geoIpLocation;
    }

    /**
     * return application's current locale
     * @return
     *  application's current locale
     */
    public Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * return the application metadata bundle
     * @return
     *  Bundle
     */
    public Bundle getMetadata() {
        // The metadata bundle is read once and then cached. A null result is not cached, so a
        // later call tries the lookup again.
        if (this.metadata == null) {
            this.metadata = ApplicationMetadataHelper.getMetadata(this.getContext());
        }
        return this.metadata;
    }

    /**
     * return the network status
     * @return
     *  NetworkStatus
     */
    public NetworkStatus getNetworkStatus() {
        // Each call builds a new handler on the application context and refreshes the status, so
        // the result reflects the current network rather than a cached value. isOnline pays this
        // cost on every call.
        NetworkStatus networkStatus = new NetworkStatusHandler(this.context.getApplicationContext()).getNetworkStatus();
        networkStatus.update();
        return networkStatus;
    }

    /**
     * get new install timestamp
     * @return
     *  new install timestamp
     */
    public long getNewInstallTs() {
        return this.newInstallTs;
    }

    /**
     * The current development codename of the OS.
     * @return
     *  android.os.Build.VERSION.CODENAME
     */
    public String getOSCodename() {
        return Build.VERSION.CODENAME;
    }

    /**
     * The internal value used by the underlying source control to represent this build.
     * @return
     *  android.os.Build.VERSION.INCREMENTAL
     */
    public String getOSIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * The user-visible version string
     * @return
     *  android.os.Build.VERSION.RELEASE
     */
    public String getOSRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The SDK API level of the OS
     * @return
     *  android.os.Build.VERSION.SDK_INT
     */
    public int getOsApiVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Retrieve overall information about this application's package
     * @param flags
     *  PackageManager.GET_ACTIVITIES, PackageManager.GET_GIDS, PackageManager.GET_CONFIGURATIONS,
     *  PackageManager.GET_INSTRUMENTATION, PackageManager.GET_PERMISSIONS, PackageManager.GET_PROVIDERS,
     *  PackageManager.GET_RECEIVERS, PackageManager.GET_SERVICES, PackageManager.GET_SIGNATURES, PackageManager.GET_URI_PERMISSION_PATTERNS
     * @return
     *  PackageInfo, or null if the package is not found
     */
    public PackageInfo getPackageInfo(int flags) {
        // Returns null when the package name is not found, so callers must check for null.
        PackageInfo p = null;
        try {
            p = this.getContext().getPackageManager().getPackageInfo(this.getContext().getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * return application's package name
     * @return
     *  application's package name
     */
    public String getPackageName() {
        return this.getContext().getPackageName();
    }

    /**
     * @return
     *  get package version code
     */
    public int getPackageVersionCode() {
        // Returns 0 if the package lookup fails, so 0 also means "unknown".
        int versionCode = 0;

        try {
            PackageInfo p = this.getContext().getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            versionCode = p.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            log.e("Failed to get Package Version");
        }

        return versionCode;
    }

    /**
     * @return
     *  get package version name, as String
     */
    public String getPackageVersionName() {
        // Stays null if the package lookup fails.
        String versionName = null;

        try {
            PackageInfo p = this.getContext().getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            versionName = p.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log.e("Failed to get Package Version");
        }

        return versionName;
    }

    /**
     * The name of the overall product.
     * @return
     *  android.os.Build.PRODUCT
     */
    public String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * A hardware serial number, if available
     * Will return null if the device is running below API 9.
     * @return
     *  android.os.Build.SERIAL
     */
    public String getSerialNo() {
        // Build.SERIAL exists only from API 9. Below that level, null is returned instead of
        // reading the field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Build.SERIAL : null;
    }

    /**
     * return authorise state
     * @return
     *  true or false
     */
    public boolean isApplicationAuthorized() {
        return this.accessDeniedHandler.isApplicationAuthorized();
    }

    /**
     * return true if application is debuggable
     * @return
     *  true or false
     */
    public boolean isDebuggable() {
        // True when the manifest sets the debuggable flag on the application.
        return ((this.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * check if support Google Play Service
     * @return
     *  true if support.
     */
    public boolean isGooglePlayServiceSupported() {
        return isGooglePlayServiceSupported.get();
    }

    /**
     * get network online state
     * @return
     *  true or false
     */
    public boolean isOnline() {
        return this.getNetworkStatus().isOnline();
    }

    /**
     * check if screen is on
     * @return
     *  true or false
     */
    public boolean isScreenOn() {
        PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * set current age rating
     * @param newValue
     *  the new age rating
     */
    public void setCurrentAgeRating(AgeRating newValue) {
        // The rules depend on the configured rating, not the current one. For Child and every
        // non-Mixed configuration, only the configured value is accepted, so the current rating
        // can never leave it. Rejected values are logged and the field is left unchanged.
        switch (this.configuration.getAgeRating()) {
            case Child:
                if (newValue == this.configuration.getAgeRating()) {
                    this.currentAgeRating = newValue;
                } else {
                    log.e("Cannot set current age rating");
                }

                break;

            default:
                if (newValue == this.configuration.getAgeRating()) {
                    this.currentAgeRating = newValue;
                } else {
                    log.e("Cannot set current age rating");
                }

                break;

            // In Mixed mode the rating can only move one way: any caller may drop it to Child, but
            // Adult is accepted only while the current rating is Child. Mixed itself is never
            // accepted as a current rating, so currentAgeRating always stays Child or Adult here.
            case Mixed:
                switch (newValue) {
                    case Child:
                        this.currentAgeRating = AgeRating.Child;
                        break;

                    case Adult:
                        if (this.currentAgeRating == AgeRating.Child) {
                            this.currentAgeRating = AgeRating.Adult;
                        } else {
                            log.e("Cannot set current age rating in mixed mode, when current age rating is not Child");
                        }
                        break;

                    default:
                        log.e("Cannot set current age rating to mixed");
                        break;
                }
                break;
        }
    }

    public void setDeviceIdentifiers(DeviceIdentifiers deviceIdentifiers) {
        this.deviceIdentifiers = deviceIdentifiers;
    }

    public void setGeoIpLocation(GeoIpLocation geoIpLocation) {
        this.geoIpLocation = geoIpLocation;
    }

    public void setGooglePlayServiceSupported(boolean isGooglePlayServiceSupported) {
        this.isGooglePlayServiceSupported.set(isGooglePlayServiceSupported);
    }
}
