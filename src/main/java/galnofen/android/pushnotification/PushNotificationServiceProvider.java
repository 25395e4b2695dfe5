/*
 * Names the two push services this SDK supports and maps each one to its short id string.
 */
package galnofen.android.pushnotification;

public enum PushNotificationServiceProvider {
    GoogleCloudMessaging("GCM"),
    AmazonDeviceMessaging("ADM");
    
    private final String id;
    
    PushNotificationServiceProvider(String id) {
        this.id = id;
    }

    public static PushNotificationServiceProvider fromId(String id) {
        // Only "ADM" selects Amazon, and every other id falls back to Google. A null id throws
        // NullPointerException.
        return id.equals("ADM") ? AmazonDeviceMessaging : GoogleCloudMessaging;
    }
    
    public String getId() {
        return id;
    }
}
