/*
 * Installs the Google app store and fetches the Google advertising ID after boot. boot registers a
 * modvars producer for the ID, pushes a job onto the post-boot job stack and sets a GoogleAppStore
 * on the services. When that job runs, it starts a background thread. The thread fetches the ID,
 * stores it and the limit-ad-tracking flag in the producer, notifies GoogleAdvertiserIdCallback,
 * and finally runs the next job popped from the stack.
 */
package galnofen.android.impl.modules;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.appstore.GoogleAppStore;
import galnofen.android.impl.callback.ChannelManager;
import galnofen.android.impl.plugin.callbacks.GoogleAdvertiserIdCallback;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.vars.GoogleAdvertisingIDModvarsProducer;

/**
 * Implements Module directly instead of extending BaseModule, so it inherits no services reference
 * and reads everything from the GalnofenInternal passed to boot.
 */
public class GoogleAppStoreModule implements galnofen.android.impl.module.Module {

    private static final Logger logger = new Logger(GoogleAppStoreModule.class, "GoogleAppStoreModule");

    @Override
    public void boot(final GalnofenInternal galnofen) {

        final GoogleAdvertisingIDModvarsProducer advertisingIdProducer = new GoogleAdvertisingIDModvarsProducer(galnofen.getGalnofenServices().getDeviceIdentifierConfig());
        galnofen.getGalnofenServices().getModvarsManager().register(advertisingIdProducer);
        /*
         * Grabbing Google Advertising ID
         */
        galnofen.getPostBootJobStack().push(getAdvertisingIDRunnable(galnofen, advertisingIdProducer));

        GoogleAppStore googleAppStore = new GoogleAppStore(galnofen.getPluginManager());
        galnofen.getGalnofenServices().setAppStore(googleAppStore);
    }

    private Runnable getAdvertisingIDRunnable(final GalnofenInternal galnofen, final GoogleAdvertisingIDModvarsProducer advertisingIdProducer) {
        return new Runnable() {
            @Override
            public void run() {
                // getAdvertisingIdInfo blocks and must not be called on the main thread, so the
                // job only starts this named thread and returns at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            logger.d("REQUESTING Google Advertiser Id");
                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(galnofen.getGalnofenContext().getContext());
                            logger.d(adInfo.getId());
                            advertisingIdProducer.setAdvertisingId(adInfo.getId());
                            advertisingIdProducer.setLimitedAdTrackingEnabled(adInfo.isLimitAdTrackingEnabled());

                            ChannelManager cm = galnofen.getGalnofenServices().getCallbackCenter().getChannelManager();

                            GoogleAdvertiserIdCallback cb = galnofen.getGalnofenServices()
                                    .getCallbackCenter()
                                    .getCallback(GoogleAdvertiserIdCallback.class, cm.getDefaultChannel(), cm.getSystemChannel());

                            cb.onGoogleAdvertiserIdReceived(adInfo.getId());

                            logger.d("Google Advertiser Id :" + adInfo.getId());
                        } catch (Exception e) {
                            // Any failure, such as Play services being unavailable, logs a warning
                            // and marks Google Play services as unsupported on the context. The
                            // producer then keeps whatever values it already held.
                            logger.w(e);
                            try {
                                galnofen.getGalnofenContext().setGooglePlayServiceSupported(false);
                            } catch (Exception e1) {
                                logger.e(e1);
                            }
                        } finally {
                            // This runs whether or not the lookup succeeded. The next post-boot
                            // job is popped and run on this same thread, so jobs behind this one
                            // wait for the lookup. The empty check keeps pop from running on an
                            // empty stack.
                            if (!galnofen.getPostBootJobStack().empty()) {
                                galnofen.getPostBootJobStack().pop().run();
                            }
                        }
                    }
                }, "google-advertising-info").start();
            }
        };
    }
}
