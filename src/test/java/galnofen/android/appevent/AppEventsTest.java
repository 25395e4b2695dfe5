/*
 * Checks that app events reach ServiceStandIn's reportEvents method and leave the local Appevent
 * table only after the service answers for them. Each test starts the service, boots the app
 * through Host, drives the activity lifecycle or pushes reportEvent calls, then idles until
 * conditions on the uploads and the table hold. uploaded flattens the events of every reportEvents
 * request made by the current SDK instance, and storedEvents counts the table's rows. Both need
 * the instance the test booted to still be live. tearDown purges that instance before stopping the
 * service, so each test boots a fresh SDK.
 */
package galnofen.android.appevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.tune.Tune;
import com.tune.TuneEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import galnofen.android.GalnofenUnityActivity;
import galnofen.android.appevent.impl.TrackIapCallback;
import galnofen.android.appevent.impl.TrackIapInfo;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.example.Host;
import galnofen.service.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {

    /**
     * Each test replaces it with a fresh ServiceStandIn, so pushes and handlers never carry over
     * between tests.
     */
    private ServiceStandIn service;

    @After
    public void tearDown() {
        GalnofenInternal.purgeInstance();
        service.stop();
    }

    @Test
    public void serverInvokedEventIsUploadedRoutedAndRemovedOnceEchoed() throws Exception {
        service = Host.startService(new ServiceStandIn());
        // Queued before boot, so the pushed reportEvent is already waiting when the SDK first gets
        // an answer from the service.
        service.push("smi", new JSONObject().put("method", "reportEvent").put("params",
                new JSONObject().put("eventName", "level.up").put("params", new JSONObject().put("level", "3"))));
        ActivityController<GalnofenUnityActivity> controller = Host.boot(service);
        // Three events are expected: the session start, the pushed level.up and its routed
        // level.up.bonus. Waiting for an empty table as well means every one was answered.
        Host.idleUntil(() -> uploaded().size() >= 3 && storedEvents() == 0);

        List<JSONObject> events = uploaded();
        assertEquals(3, events.size());
        assertEquals("3", event(events, "level.up").getJSONObject("params").getString("level"));
        // envars appevent.events route level.up to another reportEvent.
        assertEquals("3", event(events, "level.up.bonus").getJSONObject("params").getString("level"));
        // All events of one launch must carry the session id of sess.start and distinct ids; the
        // set of ids has size 3 only if none repeats.
        String sid = event(events, "sess.start").getString("sid");
        Set<String> ids = new HashSet<>();
        for (JSONObject event : events) {
            assertEquals(sid, event.getString("sid"));
            ids.add(event.getString("id"));
        }
        assertEquals(3, ids.size());

        // A second level.up, pushed with a later answer, fills the route's placeholder anew.
        service.push("smi", new JSONObject().put("method", "reportEvent").put("params",
                new JSONObject().put("eventName", "level.up").put("params", new JSONObject().put("level", "4"))));
        // Backgrounding ends the session, so sess.end goes up and the queued push rides on that
        // answer.
        controller.pause().stop();
        // Six uploads: the first three plus sess.end, the second level.up and its bonus.
        Host.idleUntil(() -> uploaded().size() >= 6 && storedEvents() == 0);

        assertEquals(sid, event(uploaded(), "sess.end").getString("sid"));
        // event returns the first match, so the search is limited to the second batch, indexes 3
        // to 5, to skip the bonus carrying level 3.
        assertEquals("4", event(uploaded().subList(3, 6), "level.up.bonus").getJSONObject("params").getString("level"));
    }

    @Test
    public void eventsStayStoredUntilTheServiceEchoesThem() throws Exception {
        service = Host.startService(new ServiceStandIn());
        // Every upload is answered with a failure, so no event is confirmed and the three events
        // of the launch must stay in the table.
        service.handle("reportEvents", (params, state) -> {
            throw new ServiceStandIn.Failure("ILLEGAL_STATE", "UNAVAILABLE", false);
        });
        service.push("smi", new JSONObject().put("method", "reportEvent").put("params",
                new JSONObject().put("eventName", "level.up")));
        ActivityController<GalnofenUnityActivity> app = Host.boot(service);
        Host.idleUntil(() -> service.answered("reportEvents") > 0 && uploaded().size() >= 3);
        // Extra idle time lets any handling of the failed answer finish before the rows are
        // counted.
        Host.idle(200);

        assertEquals(3, storedEvents());

        // Error answers listing no events: the uploader goes on with the events reported later.
        service.handle("reportEvents", (params, state) -> {
            throw new ServiceStandIn.Failure("ILLEGAL_STATE", "UNAVAILABLE", false).withParams(new JSONObject());
        });
        for (int i = 0; i < 2; i++) {
            // The request count before reporting lets the wait below tell the new upload from
            // older ones.
            int sent = service.received("reportEvents").size();
            AppEvents.report("pause.menu", app.get()).execute();
            // Also waits until no reportEvents call is in progress, so the next report starts a
            // fresh upload.
            Host.idleUntil(() -> service.received("reportEvents").size() > sent && GalnofenInternal.getInstance()
                    .getGalnofenServices().getApiManager().getInProgressApis("reportEvents").isEmpty());
        }
        // The three first events plus the two pause.menu reports: 3 + 2 = 5 rows.
        assertEquals(5, storedEvents());
        List<JSONObject> requests = service.received("reportEvents");
        // The events of the unlisted answer stay stored, in flight until the next start.
        JSONArray last = requests.get(requests.size() - 1).getJSONObject("params").getJSONArray("events");
        assertEquals(Arrays.asList(1, "pause.menu"), Arrays.asList(last.length(), last.getJSONObject(0).getString("ev")));
    }

    @Test
    public void sessionStoppedTwiceOfflineKeepsOneSessionEndWithTheLastStop() throws Exception {
        service = Host.startService(new ServiceStandIn());
        ActivityController<GalnofenUnityActivity> controller = Host.boot(service);
        Host.setOnline(false);
        controller.pause().stop();
        Host.idle(100);
        // Taken between the two stops, so a sess.end timestamp at or after it can only come from
        // the second stop.
        long lastStop = System.currentTimeMillis();
        controller.restart().start().resume().pause().stop();
        Host.idle(100);

        Host.setOnline(true);
        // Back online, two events are expected: sess.start and a single sess.end for both stops.
        Host.idleUntil(() -> storedEvents() == 0 && uploaded().size() >= 2);

        List<JSONObject> events = uploaded();
        assertEquals(2, events.size());
        assertTrue(event(events, "sess.end").getLong("ts") >= lastStop);
    }

    @Test
    public void completedPurchaseIsMeasuredByTune() throws Exception {
        service = Host.startService(new ServiceStandIn());
        Host.boot(service);
        // Tune's list may already hold events, so the new one is found at this index.
        int measured = Tune.getMeasuredEvents().size();
        TrackIapInfo purchase = new TrackIapInfo();
        purchase.setAppStoreSku("gems.100");
        purchase.setCurrency("USD");
        purchase.setPrice(4.99);
        purchase.setQuantity(1);
        purchase.setOrderId("GPA.1234");

        // What VirtualGoodModule does once a purchase completed.
        CallbackCenter callbackCenter = GalnofenInternal.getInstance().getGalnofenServices().getCallbackCenter();
        // Looked up between the system and default channels of the channel manager.
        callbackCenter.getCallback(TrackIapCallback.class, callbackCenter.getChannelManager().getSystemChannel(),
                callbackCenter.getChannelManager().getDefaultChannel()).onPurchaseEventComplete(purchase);

        List<TuneEvent> events = Tune.getMeasuredEvents();
        assertEquals(measured + 1, events.size());
        TuneEvent event = events.get(measured);
        assertEquals("purchase", event.getEventName());
        assertEquals(4.99, event.getRevenue(), 0);
        assertEquals("USD", event.getCurrencyCode());
        assertEquals("GPA.1234", event.getAdvertiserRefId());
        assertEquals("gems.100", event.getEventItems().get(0).getItemName());
    }

    /**
     * Returns the first event whose ev field equals name. If none matches, the test fails with the
     * whole list in the message.
     */
    private static JSONObject event(List<JSONObject> events, String name) {
        for (JSONObject event : events) {
            if (name.equals(event.optString("ev"))) {
                return event;
            }
        }
        throw new AssertionError("no event " + name + " in " + events);
    }

    private List<JSONObject> uploaded() {
        List<JSONObject> events = new ArrayList<>();
        // Only this SDK's uploads: an earlier test's instance may still finish an upload in flight.
        String installId = GalnofenInternal.getInstance().getGalnofenContext().getDeviceIdentifiers().getInstallId().getId();
        for (JSONObject request : service.received("reportEvents")) {
            if (!installId.equals(request.optJSONObject("header").optJSONObject("user").optString("installId"))) {
                continue;
            }
            JSONArray list = request.optJSONObject("params").optJSONArray("events");
            for (int i = 0; i < list.length(); i++) {
                events.add(list.optJSONObject(i));
            }
        }
        return events;
    }

    private static int storedEvents() {
        // count(*) gives one row with one column, so the cursor is moved to that row and read at
        // index 0. The cursor is closed even when reading throws.
        Cursor cursor = GalnofenInternal.getInstance().getGalnofenServices().getStore().query("select count(*) from Appevent");
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
