/*
 * Tests takeovers driven by app events, the web pages they show, and the ad mediation chain.
 * ShadowEngineWebView replaces every WebView, records each view a page is loaded into in the
 * static pages list, and keeps javascript: urls as scripts instead of loading them. Steps is
 * registered as the takeover callback and logs each lifecycle step as a string. report fires an
 * event; showPage waits for the n-th page, finishes its progress and builds the GalnofenActivity
 * started for it; fetch gets the page html from ServiceStandIn so its links can be followed.
 */
package galnofen.android.takeover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import galnofen.android.Callbacks;
import galnofen.android.GalnofenActivity;
import galnofen.android.GalnofenClient;
import galnofen.android.GalnofenException;
import galnofen.android.GalnofenUnityActivity;
import galnofen.android.appevent.AppEvents;
import galnofen.android.appevent.ReportAppEventCommand;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.PluginException;
import galnofen.example.Host;
import galnofen.service.ServiceStandIn;

/**
 * The Config shadow applies to every WebView the SDK creates during these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TakeoverTest.ShadowEngineWebView.class)
public class TakeoverTest {

    /**
     * Robolectric's WebView, which runs no pages, with the part of a web engine the test plays:
     * it keeps the views pages are loaded into, and a javascript: url runs in the page shown,
     * which stays (the script is kept).
     */
    @Implements(WebView.class)
    public static class ShadowEngineWebView extends ShadowWebView {
        /**
         * Static, so it outlives each test; setUp clears it before booting.
         */
        static final List<WebView> pages = new CopyOnWriteArrayList<>();
        /**
         * Per view: the script part of each javascript: url, in arrival order.
         */
        final List<String> scripts = new CopyOnWriteArrayList<>();
        @RealObject
        private WebView view;

        @Override
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            // Script urls are kept and not loaded, so the page shown stays.
            if (url.startsWith("javascript:")) {
                scripts.add(url.substring("javascript:".length()));
            } else {
                super.loadUrl(url, headers);
                // Any other url is loaded and its view appended; the index in pages is the load
                // order that showPage counts from 1.
                pages.add(view);
            }
        }
    }

    /** The app's takeover callback: records each step and asks for the built-in view. */
    private static class Steps implements TakeoverCallback {
        /**
         * Steps such as "start first", "load" or "end last"; "first" and "last" mark the first and
         * last entry of a takeover request.
         */
        final List<String> steps = new CopyOnWriteArrayList<>();
        final List<GalnofenException> errors = new CopyOnWriteArrayList<>();
        /**
         * When set, each start asks for the spinner; the spinner timeout test uses it.
         */
        volatile boolean spinner;

        @Override
        public void onStartTakeoverRequest(TakeoverEvent event) {
            steps.add("start" + (event.isFirst() ? " first" : "") + (event.isLast() ? " last" : ""));
            if (spinner) {
                event.showSpinner(true);
            }
        }

        @Override
        public void onLoadTakeover(TakeoverEvent event, TakeoverResponse response) {
            steps.add("load");
            // Every load asks for the built-in view, which leads to the GalnofenActivity that
            // showPage builds.
            response.showBuiltInView();
        }

        @Override
        public void onFailTakeover(TakeoverEvent event, GalnofenException error) {
            steps.add("fail");
            errors.add(error);
        }

        @Override
        public void onDismissTakeover(TakeoverEvent event) {
            steps.add("dismiss");
        }

        @Override
        public void onEndTakeoverRequest(TakeoverEvent event) {
            steps.add("end" + (event.isLast() ? " last" : ""));
        }
    }

    private ServiceStandIn service;
    private ActivityController<GalnofenUnityActivity> app;
    private final Steps steps = new Steps();

    @Before
    public void setUp() throws Exception {
        ShadowEngineWebView.pages.clear();
        service = Host.startService(new ServiceStandIn());
        app = Host.boot(service);
        // Registered after boot, so every takeover in a test reports to the same Steps.
        Callbacks.add(steps);
    }

    @After
    public void tearDown() {
        GalnofenInternal.purgeInstance();
        service.stop();
    }

    /** Reports the app event as the app's code does. */
    private void report(String event, Map<String, String> params) throws Exception {
        // The event is reported with the running activity; parameters are copied into a HashMap
        // when given.
        ReportAppEventCommand command = AppEvents.report(event, app.get());
        if (params != null) {
            command.setParameters(new HashMap<>(params));
        }
        command.execute();
    }

    /** The app event of that name in the service's reportEvents requests, or null. */
    private JSONObject uploaded(String event) {
        // Scans the events array of every reportEvents request and returns the first entry whose
        // ev matches.
        for (JSONObject request : service.received("reportEvents")) {
            JSONArray events = request.optJSONObject("params").optJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                if (event.equals(events.optJSONObject(i).optString("ev"))) {
                    return events.optJSONObject(i);
                }
            }
        }
        return null;
    }

    /** Waits for the n-th page, lets the engine finish loading it, and builds the activity started for it. */
    private ActivityController<GalnofenActivity> showPage(int n) {
        // n counts from 1. Progress 100 tells the SDK the page finished loading; after a 50 ms
        // idle the test expects the next started activity to be GalnofenActivity.
        Host.idleUntil(() -> ShadowEngineWebView.pages.size() >= n);
        WebView page = ShadowEngineWebView.pages.get(n - 1);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        Host.idle(50);
        Intent started = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(GalnofenActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GalnofenActivity.class, started).setup();
    }

    /** The page as the engine gets it: the service's web host is the stand-in on loopback. */
    private static String fetch(String url) throws Exception {
        URL page = new URL(url);
        // Keeps the port and the path with its query, and swaps only the host for
        // ServiceStandIn.HOST; the body is decoded as UTF-8.
        try (InputStream in = new URL("http", ServiceStandIn.HOST, page.getPort(), page.getFile()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void appEventShowsFeaturedThenWebviewTakeoverUntilBackPressed() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("level", "3");
        params.put("mode", "hard");
        report("featuredTakeover", params);

        // The first page belongs to the featured entry; the getFeatured request carries the event,
        // its parameters and a takeoverId starting with "takeover.".
        ActivityController<GalnofenActivity> featured = showPage(1);
        JSONObject asked = service.received("getFeatured").get(0).getJSONObject("params");
        assertEquals("featuredTakeover", asked.getJSONObject("event").getString("ev"));
        assertEquals("3", asked.getJSONObject("event").getJSONObject("params").getString("level"));
        assertTrue(asked.getString("takeoverId").startsWith("takeover."));
        WebView page = ShadowEngineWebView.pages.get(0);
        assertEquals("http://alpha-sdk.example:18931/pages/takeover.html?method=getFeatured", page.getUrl());
        // The page must sit inside the activity's window, not in a separate one.
        assertTrue(page.getRootView() == featured.get().getWindow().getDecorView());
        assertEquals(Arrays.asList("start first", "load"), steps.steps);
        // Back press dismisses the first entry; the activity is then taken down so the second
        // entry's activity can be built.
        featured.get().onBackPressed();
        featured.pause().stop().destroy();

        ActivityController<GalnofenActivity> webview = showPage(2);
        assertEquals("http://alpha-sdk.example:18931/pages/takeover.html?from=webview", ShadowEngineWebView.pages.get(1).getUrl());
        webview.get().onBackPressed();
        Host.idle(50);

        // The full chain: the first entry starts, loads, is dismissed and ends, then the last
        // entry does the same.
        assertEquals(Arrays.asList("start first", "load", "dismiss", "end", "start last", "load", "dismiss", "end last"), steps.steps);
        assertEquals(Collections.emptyList(), steps.errors);
        // The event itself is uploaded with both parameters.
        Host.idleUntil(() -> uploaded("featuredTakeover") != null);
        JSONObject uploaded = uploaded("featuredTakeover").getJSONObject("params");
        // The uploaded parameters hold exactly the two reported values, "3" and "hard", and
        // nothing else.
        assertEquals(Arrays.asList("3", "hard", 2), Arrays.asList(uploaded.get("level"), uploaded.get("mode"), uploaded.length()));
    }

    @Test
    public void aLoadThatComesAfterTheSpinnerGaveUpIsDropped() throws Exception {
        steps.spinner = true;
        report("featuredTakeover", null);
        Host.idleUntil(() -> ShadowEngineWebView.pages.size() >= 1);
        // The featured page is still loading when the spinner gives up; the webview entry starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        showPage(2);
        // Both pages' requests hear the webview page load on the takeover's channel; only the
        // webview entry's is told.
        assertEquals(Arrays.asList("start first", "dismiss", "end", "start last", "load"), steps.steps);
    }

    @Test
    public void pageLinksReachTheirHandlersAndTheReplyReachesThePage() throws Exception {
        report("featuredTakeover", null);
        ActivityController<GalnofenActivity> takeover = showPage(1);
        WebView page = ShadowEngineWebView.pages.get(0);
        List<String> scripts = ((ShadowEngineWebView) Shadow.extract(page)).scripts;
        List<String> links = new ArrayList<>();
        // Pulls every galnofen+hmi href out of the fetched html; the page has three, in the order
        // they are followed below.
        Matcher link = Pattern.compile("href=\"(galnofen\\+hmi://[^\"]+)\"").matcher(fetch(page.getUrl()));
        while (link.find()) {
            links.add(link.group(1));
        }
        assertEquals(3, links.size());

        // setStyle {"dim":"80%","borderWidth":"4",...}: the frame around the page shrinks to 80%.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.get(0)));
        // A true result from shouldOverrideUrlLoading means the SDK handled the link; the idle
        // lets it apply the style.
        Host.idle(50);
        View frame = ((ViewGroup) takeover.get().findViewById(android.R.id.content)).getChildAt(0);
        int[] padding = GalnofenActivity.calculatePadding("80%", takeover.get());
        // The content frame's padding matches calculatePadding for "80%", and the page's parent
        // gets the borderWidth 4 as left padding.
        assertArrayEquals(padding, new int[] { frame.getPaddingLeft(), frame.getPaddingTop(), frame.getPaddingRight(), frame.getPaddingBottom() });
        assertEquals(4, ((View) page.getParent()).getPaddingLeft());

        // getModvars {"callback":"onModvars","names":["agent"]}: the page's function gets them.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.get(1)));
        // The reply comes back as one javascript: script calling onModvars with URL-encoded JSON,
        // which must hold the agent's SDK_VERSION.
        Host.idle(50);
        assertEquals(1, scripts.size());
        Matcher reply = Pattern.compile("onModvars\\(\"(.*)\"\\)").matcher(scripts.get(0));
        assertTrue(scripts.get(0), reply.matches());
        JSONArray modvars = new JSONArray(URLDecoder.decode(reply.group(1), "UTF-8"));
        assertEquals(GalnofenClient.SDK_VERSION, modvars.getJSONObject(0).getJSONObject("agent").getString("ver"));

        // dismiss: the takeover closes.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.get(2)));
        // The dismiss link finishes the activity; the chain has started its last entry but nothing
        // has loaded there.
        Host.idle(50);
        assertTrue(takeover.get().isFinishing());
        assertEquals(Arrays.asList("start first", "load", "dismiss", "end", "start last"), steps.steps);
    }

    @Test
    public void adNetworkTakeoverFailsOnEachNetworkThenEnds() throws Exception {
        report("adNetworkTakeover", null);
        // The first network loads and then fails, and the other two fail without loading; each
        // failure ends its entry.
        Host.idleUntil(() -> steps.steps.contains("end last"));

        // Heyzap offers its (missing) ad, the others find none.
        assertEquals(Arrays.asList("start first", "load", "fail", "end", "start", "fail", "end", "start last", "fail", "end last"),
                steps.steps);
        List<String> messages = new ArrayList<>();
        for (GalnofenException error : steps.errors) {
            assertEquals(TakeoverException.class, error.getClass());
            messages.add(error.getMessage());
        }
        // Error messages in network order, one per failed entry, each a TakeoverException.
        assertEquals(Arrays.asList("Takeover onFailedToShow",
                "Flurry Ads : failed to load takeover. Error Type = FETCH ; Error Code = 1",
                "onRequestSuccess:Content is unavailable for this TJPlacement."), messages);
    }

    @Test
    public void offlineTheMediationMovesPastEachUnavailableNetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the SDK.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        report("adNetworkTakeover", null);
        Host.idleUntil(() -> steps.steps.contains("end last"));
        Host.idle(50);

        // Offline, no entry loads; each fails with a PluginException whose message is the plugin
        // name, in chain order.
        assertEquals(Arrays.asList("start first", "fail", "end", "start", "fail", "end", "start last", "fail", "end last"),
                steps.steps);
        List<String> plugins = new ArrayList<>();
        for (GalnofenException error : steps.errors) {
            assertEquals(PluginException.class, error.getClass());
            plugins.add(error.getMessage());
        }
        assertEquals(Arrays.asList("heyzap", "flurry", "tapjoy"), plugins);
    }

    @Test
    public void availabilityAddsUpWhatThePluginsOffer() throws Exception {
        // featured (1, precise) + webview (1, not precise)
        TakeoverAvailability web = Takeovers.checkAvailability("featuredTakeover");
        // Featured offers 1 precisely and webview 1 not precisely: the sum is 2, and one imprecise
        // part makes the whole imprecise.
        assertEquals(2, web.getAvailableCount());
        assertEquals(false, web.isPrecise());
        assertEquals("featuredTakeover", web.getEvent());
        // heyzap (no ad cached: 0, precise) + flurry (1, not precise) + tapjoy (no placement fetched: 1, not precise)
        TakeoverAvailability ads = Takeovers.checkAvailability("adNetworkTakeover");
        // Counts 0, 1 and 1 add up to 2; two imprecise parts make the result imprecise.
        assertEquals(2, ads.getAvailableCount());
        assertEquals(false, ads.isPrecise());
        // No mediation for the event: nothing, for sure.
        TakeoverAvailability none = Takeovers.checkAvailability("noSuchEvent");
        // With no mediation for the event the count is 0 and precise.
        assertEquals(0, none.getAvailableCount());
        assertEquals(true, none.isPrecise());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void paddingFollowsTheDimAsGalnofenActivitySays() throws Exception {
        // With 1080x1920 dp at mdpi, 1 dp is 1 px. "80%" leaves 20% split over both sides:
        // 1080*0.2/2 = 108 and 1920*0.2/2 = 192, in left, top, right, bottom order.
        assertArrayEquals(new int[] { 108, 192, 108, 192 }, GalnofenActivity.calculatePadding("80%", RuntimeEnvironment.getApplication()));
        // "600x400" centres a 600x400 area: (1080-600)/2 = 240 and (1920-400)/2 = 760.
        assertArrayEquals(new int[] { 240, 760, 240, 760 }, GalnofenActivity.calculatePadding("600x400", RuntimeEnvironment.getApplication()));
        // "wide" must fail with "invalid dim format"; "0%" and "120%" must fail with "invalid
        // percentage".
        for (String bad : new String[] { "wide", "0%", "120%" }) {
            try {
                GalnofenActivity.calculatePadding(bad, RuntimeEnvironment.getApplication());
                throw new AssertionError(bad);
            } catch (GalnofenException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains(bad.equals("wide") ? "invalid dim format" : "invalid percentage"));
            }
        }
    }
}
