/*
 * The shared state of one banner load, handed to both the app callback and the plugin. The
 * mediation stamps feature and param before each plugin try, the app sets the size in
 * onInitBannerAd, and failures pile up in the exception list. getCallback asks the callback center
 * for a callback across the event's channel, the default channel and the system channel.
 */
package galnofen.android.bannerad;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import galnofen.android.GalnofenException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.Channel;
import galnofen.android.impl.ui.Dimension;

import org.json.JSONObject;

/**
 * One banner ad load: the app event behind it, its cargo, the activity the banner is for, the
 * feature and param the mediation picked, and the size the app asks for.
 */
public class BannerAdEvent {

    private final CallbackCenter callbackCenter;
    private final String event;
    /**
     * Held weakly so a pending load does not keep a finished activity alive.
     */
    private final WeakReference<Activity> activity;
    private final JSONObject cargo;
    private final Channel channel;
    /**
     * Appended to only under the event's monitor, one entry per reported failure.
     */
    private final ArrayList<GalnofenException> exceptions = new ArrayList<GalnofenException>();
    /**
     * Volatile, so a size set on the callback's thread is seen by whichever thread checks it next.
     */
    private volatile Dimension bannerSizeDimension;
    /**
     * Feature and param are overwritten on every plugin try, so they always describe the latest
     * try.
     */
    private String feature;
    private String param;

    /**
     * @param channel the channel of the app event; results also go to the default and system
     *        channels
     */
    public BannerAdEvent(CallbackCenter callbackCenter, String event, Activity activity,
                         JSONObject cargo, Channel channel) {
        this.callbackCenter = callbackCenter;
        this.event = event;
        this.activity = new WeakReference<Activity>(activity);
        this.cargo = cargo;
        this.channel = channel;
    }

    public synchronized void addException(GalnofenException exception) {
        exceptions.add(exception);
    }

    public Activity getActivity() {
        // Returns null once the activity has been garbage collected.
        return activity.get();
    }

    public Dimension getBannerSizeDimension() {
        return bannerSizeDimension;
    }

    public BannerAdCallback getCallback() {
        // A null channel falls back to the default channel in the first slot.
        Channel defaultChannel = callbackCenter.getChannelManager().getDefaultChannel();
        return callbackCenter.getCallback(BannerAdCallback.class,
                channel != null ? channel : defaultChannel, defaultChannel,
                callbackCenter.getChannelManager().getSystemChannel());
    }

    public String getEvent() {
        return event;
    }

    public String getFeature() {
        return feature;
    }

    public String getParam() {
        return param;
    }

    /**
     * The size of the banner to load, in pixels; to be set in
     * {@link BannerAdCallback#onInitBannerAd}.
     */
    public void setBannerSizeDimension(Dimension bannerSizeDimension) {
        // Leaving it null makes AdMediation report BannerAdDimensionNotSetException instead of
        // loading.
        this.bannerSizeDimension = bannerSizeDimension;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
