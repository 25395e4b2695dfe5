package galnofen.bridgehelper;

import android.app.Activity;
import android.os.Build;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import galnofen.android.impl.GalnofenInternal;
import com.google.gson.reflect.TypeToken;

/**
 * Helpful functions to work with Galnofen in j/c++.
 */
public class Bridge {

    // Platform type
    public enum Platform {
        UNITY,
        CPP,
        UNKNOWN
    }

    // Check if a class is known in API set.
    private static Set<String> s_ApiClasses = new HashSet<String>();

    // Cache of class to API classes, so the lookup is not repeated.
    private static Map<Class<?>, Class<?>> s_Class2ApiClass = new HashMap<Class<?>, Class<?>>();

    // Platform in use.
    private static Platform s_Platform = Platform.UNKNOWN;

    /**
     * Get the closest API class from supplied class.
     * 
     * If class is internal to Galnofen, then finds the closest class/superclass
     * that is part of the Galnofen API.
     */
    private static Class<?> getAPIClass(Class<?> clazz) {
        // Cache function result in a map with the class as key, for performance
        // because of reflection usage.

        Class<?> result = null;
        // Anonymous and local classes have a null canonical name, so reaching the lookup below
        // with one of them throws; the public wrapper catches that and returns an empty string.
        String clsName = clazz.getCanonicalName();

        // Registered wrapper classes are returned unchanged and never go into the cache.
        if (!s_ApiClasses.contains(clsName)) {
            if (!s_Class2ApiClass.containsKey(clazz)) {
                Class<?> c = clazz;

                // Find first close super class of the class.
                while (c.getCanonicalName().startsWith("galnofen.")
                        && c.getSuperclass() != null) {
                    // Class is not part of Galnofen api
                    c = c.getSuperclass();

                    // Known API class, use that instead.
                    if (s_ApiClasses.contains(c.getCanonicalName())) {
                        // The first registered ancestor wins, so a nearer API superclass hides
                        // farther ones.
                        result = c;
                        break;
                    }

                    // Cached API class, use that instead.
                    if (s_Class2ApiClass.containsKey(c)) {
                        // Reusing an ancestor's cached mapping means a shared hierarchy is walked
                        // only once.
                        result = s_Class2ApiClass.get(c);
                        break;
                    }
                }

                if (result != null) {
                    // Found new API Class
                    s_Class2ApiClass.put(clazz, result);
                } else {
                    // Use supplied class
                    LogUtil.e("Failed to find class or its super classes in wrapper API: "
                            + clazz.getName());
                    // Failures are cached too, so a class with no API ancestor is logged only
                    // once. Classes registered later will not replace this mapping.
                    s_Class2ApiClass.put(clazz, clazz);
                    result = clazz;
                }
            } else {
                // Already cached.
                result = s_Class2ApiClass.get(clazz);
            }
        } else {
            // Came in as API class, return as is.
            result = clazz;
        }

        return result;
    } // getAPIClass

    /**
     * Get class name of the closest analogous API class in wrapper.
     * 
     * Always returns a class name of a wrapper API class. If object is internal
     * to Galnofen, then finds a close APIClass in wrapper to return.
     */
    public static String getAPIClassName(Class<?> clazz) {
        // Stays empty if the lookup throws, so native callers always get a non-null string.
        String result = "";
        try {
            Class<?> apiClazz = getAPIClass(clazz);

            // Get /canonical/ name of API Class.
            result = apiClazz.getCanonicalName();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Get current active activity from Galnofen context.
     */
    public static Activity getActivity() {
        Activity result = null;
        try {
            GalnofenInternal mi = GalnofenInternal.getInstance();
            // The cast fails when the Galnofen context holds a non-Activity context. That failure
            // is logged and null is returned.
            result = (Activity) mi.getGalnofenContext().getContext();
        } catch (Exception e) {
            LogUtil.e("Failed to get activity", e);
        }
        return result;
    }

    /**
     * Get exception message text by supplied object.
     * 
     * @param objectID
     * @return Exception.getMessage() if supplied Object is an Exception. Else,
     *         empty string.
     */
    public static String getExceptionMessage(long objectID) {
        String result = "";
        Object obj = ObjectManager.getObject(objectID);

        // Other Throwables, such as Errors, are not Exceptions and give an empty string.
        // getMessage() may itself return null.
        if (obj != null && obj instanceof Exception) {
            result = ((Exception) obj).getMessage();
        }

        return result;
    }

    /**
     * Get Platform type.
     * 
     * @return platform in use.
     */
    public static Platform getPlatform() {
        // Detection is lazy and runs at most once, because initPlatform always sets UNITY or CPP.
        if (s_Platform == Platform.UNKNOWN) {
            initPlatform();
        }
        return s_Platform;
    }

    /**
     * Hash code of a mapped java object.
     */
    public static int hashCode(long objectID) {
        int result = 0;
        Object obj = ObjectManager.getObject(objectID);
        // An unknown or released id gives 0, which cannot be told apart from an object whose hash
        // is 0.
        if (obj != null) {
            result = obj.hashCode();
        }
        return result;
    }

    /**
     * Initialize java bridge module.
     * 
     * On C++, also initializes the JNI helper and registers the wrapper
     * classes.
     */
    public static void init() {
        // The platform is recomputed on every init, even if getPlatform already ran.
        initPlatform();

        LogUtil.v("Initializing java bridge for platform: "
                + (getPlatform() == Platform.CPP ? "C++" : "Unity"));
        try {
            Activity activity = getActivity();
            // Under Unity no native setup runs here, so s_ApiClasses stays empty until
            // registerWrapperClasses is called from outside.
            if (getPlatform() == Platform.CPP) {
                // Init JNI helper module.
                nativeInitJniHelper(activity);

                // Register list of wrapper classes.
                registerWrapperClasses(nativeGetWrapperClasses());
            }
        } catch (Exception e) {
            LogUtil.e("Error initializing java bridge ", e);
        }
    }

    /**
     * Finds current platform.
     */
    private static void initPlatform() {
        try {
            // The Unity player class is present only in Unity builds; when it is absent, C++ is
            // assumed.
            Class.forName("com.unity3d.player.UnityPlayer");
            s_Platform = Platform.UNITY;
        } catch (ClassNotFoundException e) {
            s_Platform = Platform.CPP;
        }
    }

    /**
     * Check if device brand is generic => emulator
     * 
     * @return Boolean indicating if current device brand is generic
     */
    public static boolean isEmulator() {
        // This treats only the exact brand "generic" as an emulator, ignoring case.
        return Build.BRAND.equalsIgnoreCase("generic");
    }

    /**
     * Check if two objects are equal java-wise.
     */
    public static boolean isEqual(long object1ID, long object2ID) {
        boolean result = false;
        Object obj1 = ObjectManager.getObject(object1ID);
        Object obj2 = ObjectManager.getObject(object2ID);

        // Two unknown ids are unequal, even if they are the same id.
        if (obj1 != null && obj2 != null) {
            result = obj1.equals(obj2);
        }

        return result;
    }

    /**
     * Native call to get the serialized list of wrapper classes from C++ bridge.
     */
    private static native String nativeGetWrapperClasses();

    /**
     * Native call to init JNI helper in C++ bridge.
     */
    private static native int nativeInitJniHelper(Activity activity);

    /**
     * Register api class known by wrapper.
     * 
     * @param payload
     */
    public static void registerWrapperClasses(String payload) {
        try {
            LogUtil.v("Registering wrapper classes: " + payload);

            // deserialize list.
            List<String> result = SerializationHelper.deserialize(payload,
                    new TypeToken<List<String>>() {
                    });

            // Register the classes.
            s_ApiClasses.addAll(result);

        } catch (Exception e) {
            LogUtil.e("Failed to register wrapper classes", e);
        }
    }

    /**
     * Get string value of a mapped java object.
     */
    public static String toString(long objectID) {
        String result = "";
        Object obj = ObjectManager.getObject(objectID);
        if (obj != null) {
            result = obj.toString();
        }
        return result;
    }
}
