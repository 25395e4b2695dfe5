/*
 * Adapts the generic mediation to banner ads. It builds a single BannerAdEvent from the app event,
 * the activity and the cargo. For each plugin name the selector offers, callPlugin stamps feature
 * and param on that event, checks availability, asks the app for a size and starts the load. When
 * no name succeeds, failedParentListener reports one last failure to the same callback.
 */
package galnofen.android.bannerad.impl.mediation;

import android.app.Activity;

import galnofen.android.bannerad.BannerAdDimensionNotSetException;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdException;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.PluginException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.Channel;
import galnofen.android.impl.mediation.Mediation;
import galnofen.android.impl.mediation.Selector;
import galnofen.android.impl.plugin.PluginManager;

import org.json.JSONObject;

/**
 * Loads one banner ad through the first "plugin:feature(param)" name whose plugin can serve it.
 * A plugin that is missing or not available now makes the selector pick the next name.
 */
public class AdMediation extends Mediation<AdPlugin> {

    /**
     * One event serves every try, so collected exceptions and a size set by the app carry over
     * from one plugin to the next.
     */
    private final BannerAdEvent bannerAdEvent;

    /**
     * @param event the app event; its channel gets the results, or the default channel when it is
     *        empty
     */
    public AdMediation(CallbackCenter callbackCenter, PluginManager pluginManager, Selector selector,
                       String event, Activity activity, JSONObject cargo) {
        super(pluginManager, selector);
        // A blank name such as "  " uses the default channel instead of a channel named by spaces,
        // and so does null.
        Channel channel = event != null && event.trim().length() > 0
                ? callbackCenter.getChannel(event)
                : callbackCenter.getChannelManager().getDefaultChannel();
        this.bannerAdEvent = new BannerAdEvent(callbackCenter, event, activity, cargo, channel);
    }

    @Override
    protected void callPlugin(AdPlugin plugin, String feature, String param) {
        // Set before isAvailable so the plugin can judge by the exact feature and param it is
        // asked for.
        bannerAdEvent.setFeature(feature);
        bannerAdEvent.setParam(param);
        // Checked before the app is asked for a size, so onInitBannerAd runs only for a plugin
        // that can serve.
        if (!plugin.isAvailable(bannerAdEvent)) {
            // Thrown to the mediation, which goes on with the next name.
            throw new IllegalStateException(ExceptionManager.newException(PluginException.class,
                    "Plugin Not Available : " + plugin.getName()));
        }
        // The app sets the banner size in onInitBannerAd; without it no plugin can load.
        bannerAdEvent.getCallback().onInitBannerAd(bannerAdEvent);
        // A size the app set during an earlier try also counts here, since the event is shared.
        if (bannerAdEvent.getBannerSizeDimension() != null) {
            plugin.loadAd(bannerAdEvent);
        } else {
            // Reported straight to the callback rather than thrown, unlike the availability
            // failure above.
            BannerAdException e = ExceptionManager.newException(BannerAdDimensionNotSetException.class);
            bannerAdEvent.addException(e);
            bannerAdEvent.getCallback().onFailBannerAd(bannerAdEvent, e);
        }
    }

    @Override
    protected void failedParentListener() {
        // Runs when no name worked; the event's exception list then holds this final exception
        // too.
        BannerAdException e = ExceptionManager.newException(BannerAdException.class,
                "No banner ad plugin of the mediation could be loaded");
        bannerAdEvent.addException(e);
        bannerAdEvent.getCallback().onFailBannerAd(bannerAdEvent, e);
    }
}
