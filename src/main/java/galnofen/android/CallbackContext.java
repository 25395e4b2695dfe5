package galnofen.android;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Allows to attach additional information (storage and retrieval by key/value) to be passed along each Callback.
 * This allows you to easily identify what callback is being invoked when multiple callbacks are attached per event.
 *
 * <pre>
 * {@code
 * //Simple usage of CallbackContext with ShowPromoBannerCommand
 * CallbackContext callbackContext = new CallbackContext();
 * callbackContext.put("MyCampaignName", "Easter2013");
 * callbackContext.put("ActionName", "Test-For-Html-Check");
 *
 * Promos.showPromoBanner("17", BannerType.Fullscreen)
 *     .setCallback(new PromoBannerActionCallback() {
 *         @Override
 *         public void onPromoBannerAction(String promoId, String contentId, UrlInfo urlInfo, NotificationAction action, CallbackContext callbackContext, Throwable e) {
 *             //Availability check on MyCampaignName = Easter2013
 *             if ("Easter2013".equals(callbackContext.get("MyCampaignName"))) {
 *                  //Callback specific operations go here
 *                  //Perform availability check on ActionName = Test-For-Html-Check
 *                  if ("Test-For-Html-Check".equals(callbackContext.get("ActionName"))) {
 *                      //Callback specific operations go here
 *                      //...
 *                  }
 *             }
 *         }
 *     })
 *     .setCallbackContext(callbackContext)
 *     .execute();
 * }
 * </pre>
 */

public class CallbackContext {

    /**
     * Key under which toJson output is stored in a cargo object; public and not final, so it can
     * be reassigned.
     */
    public static String CARGO_KEY = "galnofen:callbackContext";
    private final HashMap<String, String> callbackContext = new HashMap<String, String>();

    public CallbackContext() {

    }

    /**
     * Every value is read with optString, so non-string values become their string form and a
     * missing one becomes an empty string.
     */
    public CallbackContext(JSONObject json) {
        for (Iterator<String> itr = json.keys(); itr.hasNext();) {
            String key = itr.next();
            final String stringValue = json.optString(key, "");
            callbackContext.put(key, stringValue);
        }
    }

    /**
     * bind CallbackContext as cargo
     * @param cargo to add the CallbackContext as a key/value pair
     * @throws Exception if put to JSONObject failed
     */
    private void bindToCargo(JSONObject cargo) throws Exception {
        // Overwrites any existing entry under CARGO_KEY in the cargo.
        cargo.put(CARGO_KEY, this.toJson());
    }

    /**
     * if callbackContext is not null, bind it to the cargo
     * @throws Exception if put to JSONObject failed
     */
    public static void bindToCargo(JSONObject cargo, CallbackContext callbackContext) throws Exception {
        // A null context leaves the cargo unchanged instead of failing.
        if (null != callbackContext) {
            callbackContext.bindToCargo(cargo);
        }
    }

    /**
     * Clear the callbackContext
     */
    public void clear() {
        callbackContext.clear();
    }

    /**
     * Check for key exists in the callbackContext
     * @return True if key exists, otherwise False
     */
    public boolean containsKey(String key) {
        return callbackContext.containsKey(key);
    }

    /**
     * Check for value exists in the callbackContext
     * @return True if value exists, otherwise False
     */
    public boolean containsValue(String value) {
        return callbackContext.containsValue(value);
    }

    /**
     * Return all the entries
     */
    public Set<Map.Entry<String, String>> entrySet() {
        // Returns the live view of the backing map, so changes through it alter this context.
        return callbackContext.entrySet();
    }

    /**
     * Get the value for the specific key
     */
    public String get(String key) {
        return callbackContext.get(key);
    }

    /**
     * Check if context is empty
     * @return True if empty, otherwise False
     */
    public boolean isEmpty() {
        return callbackContext.isEmpty();
    }

    /**
     * Returns all the keys
     */
    public Set<String> keySet() {
        // Live key view; removing from it removes entries here.
        return callbackContext.keySet();
    }

    /**
     * Put an entry
     * @return the previous value for the key, or null
     */
    public String put(String key, String value) {
        return callbackContext.put(key, value);
    }

    /**
     * Put many
     */
    public void putAll(Map<? extends String, ? extends String> values) {
        callbackContext.putAll(values);
    }

    /**
     * Remove an entry
     * @return the removed value, or null
     */
    public String remove(String key) {
        return callbackContext.remove(key);
    }

    /**
     * Size of entries
     */
    public int size() {
        return callbackContext.size();
    }

    /**
     * Convert to JSON object
     */
    public JSONObject toJson() {
        // Builds a new JSONObject from the current entries; later puts are not reflected in it.
        return new JSONObject(callbackContext);
    }

    /**
     * Returns all entry values
     */
    public Collection<String> values() {
        // Live view of the values; removals through it alter this context.
        return callbackContext.values();
    }

}
