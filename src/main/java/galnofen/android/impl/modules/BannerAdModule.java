/*
 * Loads banner ads in one of two ways: directly through a named ad plugin, or through ad mediation
 * driven by a selector config. boot caches the callback center and its channel manager, registers
 * three ad error codes and adds a LoadBannerAdMethodHandler bound to this module. Both loaders
 * report failures the same way. A BannerAdCallback is looked up over the default and system
 * channels, and it receives a new BannerAdEvent on the default channel plus the cause wrapped in a
 * BannerAdException.
 */
package galnofen.android.impl.modules;

import android.app.Activity;

import galnofen.android.GalnofenException;
import galnofen.android.bannerad.BannerAdCallback;
import galnofen.android.bannerad.BannerAdDimensionNotSetException;
import galnofen.android.bannerad.BannerAdEvent;
import galnofen.android.bannerad.BannerAdException;
import galnofen.android.bannerad.BannerAdFeatureNotSupportedException;
import galnofen.android.bannerad.BannerAdLoadingException;
import galnofen.android.bannerad.impl.mediation.AdMediation;
import galnofen.android.bannerad.impl.plugin.interfaces.AdPlugin;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.ModuleNotFoundException;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.PluginException;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.ChannelManager;
import galnofen.android.impl.mediation.LegacySelector;
import galnofen.android.impl.method.LoadBannerAdMethodHandler;
import galnofen.android.impl.module.BaseModule;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class BannerAdModule extends BaseModule {
    private static final Logger log = new Logger(BannerAdModule.class);
    /**
     * These are set in boot and read on the failure paths of both loadBannerAd overloads, so both
     * overloads depend on boot having run.
     */
    private CallbackCenter cbc;
    private ChannelManager cm;

    public static BannerAdModule getModule() throws ModuleNotFoundException {
        try {
            return GalnofenInternal.getInstance().getModule(BannerAdModule.class);
        } catch (Exception e) {
            throw ExceptionManager.wrapException(ModuleNotFoundException.class, e);
        }
    }

    /**
     * Wraps the selector config in a LegacySelector. The declared GalnofenException from
     * construction is caught by the mediation overload.
     */
    private LegacySelector getSelector(JSONObject selectorConfig) throws GalnofenException {
        return new LegacySelector(selectorConfig);
    }


    @Override
    public void boot(GalnofenInternal galnofen) {
        super.boot(galnofen);

        this.cm = galnofen.getGalnofenServices().getCallbackCenter().getChannelManager();
        this.cbc = galnofen.getGalnofenServices().getCallbackCenter();

        ExceptionManager.register("AD_ERROR.LOADING_ERROR", "Error loading ads", BannerAdLoadingException.class);
        ExceptionManager.register("AD_ERROR.FEATURE_NOT_SUPPORTED", "Feature is not supported", BannerAdFeatureNotSupportedException.class);
        ExceptionManager.register("AD_ERROR.DIMENSION_NOT_SET", "BannerAd dimensions not set", BannerAdDimensionNotSetException.class);

        galnofen.getGalnofenServices().getMethodHandlerRegistry().registerMethodHandler(new LoadBannerAdMethodHandler(this, galnofen.getGalnofenServices()));
    }

    /**
     * The steps run in order. The plugin is fetched by name and cast to AdPlugin, an event is
     * built on the default channel, and availability is checked. Then onInitBannerAd runs on the
     * event's callback, and only after it returns is the banner size read. A null size throws
     * BannerAdDimensionNotSetException, so loadAd is never reached.
     */
    public void loadBannerAd(String plugin, JSONObject config, Activity context) {
        try {
            AdPlugin adPlugin = (AdPlugin) services.getPluginManager().getPlugin(plugin);
            BannerAdEvent bannerAdEvent = new BannerAdEvent(services.getCallbackCenter(), null, context, config, services.getCallbackCenter().getChannelManager().getDefaultChannel());

            // An unavailable plugin becomes a PluginException that names the plugin, and the catch
            // below reports it as a banner failure.
            if (adPlugin.isAvailable(bannerAdEvent)) {
                bannerAdEvent.getCallback().onInitBannerAd(bannerAdEvent);

                if (bannerAdEvent.getBannerSizeDimension() != null) {
                    adPlugin.loadAd(bannerAdEvent);
                } else {
                    throw ExceptionManager.newException(BannerAdDimensionNotSetException.class);
                }
            } else {
                throw ExceptionManager.newException(PluginException.class, "Plugin Not Available : " + adPlugin.getName());
            }
        } catch (Exception e) {
            // Every exception lands here, including a ClassCastException when the plugin is not an
            // AdPlugin. Callers learn of a failure only through onFailBannerAd.
            log.d(e);
            BannerAdCallback callback = cbc.getCallback(BannerAdCallback.class, cm.getDefaultChannel(), cm.getSystemChannel());
            callback.onFailBannerAd(new BannerAdEvent(cbc, null, context, config, cm.getDefaultChannel()), ExceptionManager.newException(BannerAdException.class, e));
        }
    }

    public void loadBannerAd(String plugin, JSONObject config, JSONObject selectorConfig, Activity context) {
        // With a null selectorConfig this overload does nothing and fires no callback. Otherwise
        // AdMediation handles plugin choice and loading, and only a GalnofenException thrown while
        // setting it up or running it is caught and reported.
        if (selectorConfig != null) {
            try {
                AdMediation adMediation = new AdMediation(cbc, services.getPluginManager(), getSelector(selectorConfig), plugin, context, config);
                adMediation.execute();
            } catch (GalnofenException e) {
                log.d(e);
                BannerAdCallback callback = cbc.getCallback(BannerAdCallback.class, cm.getDefaultChannel(), cm.getSystemChannel());
                callback.onFailBannerAd(new BannerAdEvent(cbc, null, context, config, cm.getDefaultChannel()), ExceptionManager.newException(BannerAdException.class, e));
            }
        }
    }
}
