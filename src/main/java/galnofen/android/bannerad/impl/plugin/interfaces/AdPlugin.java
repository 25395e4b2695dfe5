/*
 * The contract a banner ad network plugin fulfils: say whether it can serve an event, then load
 * into that event.
 */
package galnofen.android.bannerad.impl.plugin.interfaces;

import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.impl.plugin.interfaces.Plugin;

/**
 * A plugin that can load banner ads; it reports through the event's callback.
 */
public interface AdPlugin extends Plugin {

    boolean isAvailable(BannerAdEvent bannerAdEvent);

    void loadAd(BannerAdEvent bannerAdEvent);
}
