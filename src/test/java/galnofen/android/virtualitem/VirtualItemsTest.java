package galnofen.android.virtualitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.CallbackContext;
import galnofen.android.Callbacks;
import galnofen.android.GalnofenException;
import galnofen.android.impl.GalnofenInternal;
import galnofen.example.Host;
import galnofen.service.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class VirtualItemsTest {

    private ServiceStandIn service;

    @After
    public void tearDown() {
        GalnofenInternal.purgeInstance();
        service.stop();
    }

    @Test
    public void findFiltersTheEnvarsItemsByType() throws Exception {
        // The service is started in the test itself; tearDown stops it after the SDK instance is
        // purged.
        service = Host.startService(new ServiceStandIn());
        Host.boot(service);

        final List<List<VirtualItem>> found = new ArrayList<>();
        VirtualItems.find().addVirtualItemTypes(VirtualItemType.Consumable).setCallback(new FindVirtualItemsCallback() {
            @Override
            public void onFindVirtualItems(List<VirtualItem> items, CallbackContext context, GalnofenException e) {
                assertNull(e);
                found.add(items);
            }
        }).execute();
        Host.idleUntil(() -> !found.isEmpty());

        // A sorted set makes the check independent of the order the items arrive in.
        TreeSet<String> ids = new TreeSet<>();
        for (VirtualItem item : found.get(0)) {
            assertEquals(VirtualItemType.Consumable, item.getType());
            ids.add(item.getVirtualItemId());
        }
        assertEquals("[coin, gem]", ids.toString());

        // Run twice, the command tells the game's callbacks that it already ran (the first run found the items).
        final List<GalnofenException> refused = new ArrayList<>();
        Callbacks.add((FindVirtualItemsCallback) (items, context, e) -> refused.add(e));
        FindVirtualItemsCommand twice = VirtualItems.find();
        twice.execute();
        twice.execute();
        // Here the refusal is the second entry, after the first run's own result has reached the
        // same callback.
        assertEquals("Command already executed.", refused.get(1).getMessage());
    }
}
