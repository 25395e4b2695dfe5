// Stand-in for the Tune (MobileAppTracking) attribution SDK (outside code, not available here).
// It records what it is given in memory, so a run can see what the plugin measured; nothing is
// sent anywhere.
package com.tune;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shared tracker created by init. Measured events are kept in order in a process-wide list
 * (getMeasuredEvents); the identifiers and settings last given are kept on the instance.
 */
public class Tune {

    private static Tune instance;
    private static final List<TuneEvent> measuredEvents = Collections.synchronizedList(new ArrayList<TuneEvent>());

    private final String advertiserId;
    private final String conversionKey;
    private volatile boolean debugMode;
    private volatile String userId;
    private volatile Boolean existingUser;
    private volatile String googleAdvertisingId;
    private volatile boolean limitAdTracking;
    private volatile String userEmail;
    private volatile boolean emailCollection;
    private volatile String androidId;
    private volatile String deviceId;
    private volatile String macAddress;
    private volatile boolean autoCollectDeviceLocation;
    private volatile int sessionCount;

    private Tune(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    /**
     * Creates the shared tracker for these keys, replacing any earlier one.
     */
    public static synchronized Tune init(Context context, String advertiserId, String conversionKey) {
        instance = new Tune(advertiserId, conversionKey);
        return instance;
    }

    /**
     * @return the tracker made by the last init, or null before init.
     */
    public static synchronized Tune getInstance() {
        return instance;
    }

    /**
     * Every event measured so far, oldest first, across all trackers of this process.
     */
    public static List<TuneEvent> getMeasuredEvents() {
        synchronized (measuredEvents) {
            return new ArrayList<TuneEvent>(measuredEvents);
        }
    }

    public void measureEvent(TuneEvent event) {
        measuredEvents.add(event);
    }

    public void measureEvent(String eventName) {
        measureEvent(new TuneEvent(eventName));
    }

    public synchronized void measureSession() {
        sessionCount++;
    }

    /**
     * The referral of the launching intent is not looked at; nothing is attributed here.
     */
    public void setReferralSources(Activity activity) {
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExistingUser(boolean existingUser) {
        this.existingUser = existingUser;
    }

    public void setGoogleAdvertisingId(String googleAdvertisingId, boolean limitAdTracking) {
        this.googleAdvertisingId = googleAdvertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setEmailCollection(boolean emailCollection) {
        this.emailCollection = emailCollection;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setShouldAutoCollectDeviceLocation(boolean autoCollect) {
        this.autoCollectDeviceLocation = autoCollect;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public String getUserId() {
        return userId;
    }

    public Boolean getExistingUser() {
        return existingUser;
    }

    public String getGoogleAdvertisingId() {
        return googleAdvertisingId;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public boolean isEmailCollection() {
        return emailCollection;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public boolean isAutoCollectDeviceLocation() {
        return autoCollectDeviceLocation;
    }

    public int getSessionCount() {
        return sessionCount;
    }
}
