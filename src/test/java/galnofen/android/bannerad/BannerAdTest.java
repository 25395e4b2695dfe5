/*
 * Checks that reporting the bannerAd app event runs the app's BannerAdCallback: onInitBannerAd
 * first, then onFailBannerAd when no size is set or no banner fills it. Steps records each call
 * from whatever thread makes it, and the test idles until the error count grows before reading.
 */
package galnofen.android.bannerad;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import galnofen.android.Callbacks;
import galnofen.android.GalnofenException;
import galnofen.android.GalnofenUnityActivity;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.appevent.AppEvents;
import galnofen.android.impl.ui.Dimension;
import galnofen.example.Host;
import galnofen.service.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    /** The app's banner callback: records each step and sets the app's banner size on init. */
    private static class Steps implements BannerAdCallback {
        /**
         * Copy-on-write lists, since the callbacks add from the SDK's threads while the test
         * reads.
         */
        final List<String> steps = new CopyOnWriteArrayList<>();
        final List<GalnofenException> errors = new CopyOnWriteArrayList<>();
        /**
         * Volatile so a size set by the test is seen by the thread that calls onInitBannerAd; null
         * leaves the banner size unset.
         */
        volatile Dimension size;

        @Override
        public void onInitBannerAd(BannerAdEvent event) {
            steps.add("init " + event.getEvent());
            // The size given here is what the load checks; with null the load fails with
            // BannerAdDimensionNotSetException.
            event.setBannerSizeDimension(size);
        }

        @Override
        public void onLoadBannerAd(BannerAdEvent event, BannerAdResponse response) {
            steps.add("load");
        }

        @Override
        public void onFailBannerAd(BannerAdEvent event, GalnofenException exception) {
            steps.add("fail");
            errors.add(exception);
        }
    }

    private ServiceStandIn service;

    @After
    public void tearDown() {
        GalnofenInternal.purgeInstance();
        service.stop();
    }

    @Test
    public void loadBannerAdMethodInitsThenFailsWithoutSizeOrFill() throws Exception {
        service = Host.startService(new ServiceStandIn());
        ActivityController<GalnofenUnityActivity> app = Host.boot(service);
        Steps steps = new Steps();
        // Registered after boot, so it receives only the banner steps the test triggers.
        Callbacks.add(steps);

        // The app sets no banner size: the load is refused.
        AppEvents.report("bannerAd", app.get()).execute();
        Host.idleUntil(() -> steps.errors.size() == 1);
        assertEquals(BannerAdDimensionNotSetException.class, steps.errors.get(0).getClass());

        // With a size, Heyzap (the app event's mediation) has no banner to fill it.
        steps.size = new Dimension(320, 50);
        AppEvents.report("bannerAd", app.get()).execute();
        Host.idleUntil(() -> steps.errors.size() == 2);
        // A short idle after the second error lets any late callback land before the full step
        // list is compared.
        Host.idle(50);
        assertEquals(Arrays.asList("init bannerAd", "fail", "init bannerAd", "fail"), steps.steps);
        assertEquals(BannerAdException.class, steps.errors.get(1).getClass());
        assertEquals("Heyzap banner ad failed to load! NO_FILL: no banner ad available", steps.errors.get(1).getMessage());
    }
}
