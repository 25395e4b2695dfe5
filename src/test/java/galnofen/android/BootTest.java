/*
 * Checks the SDK's start-up handshake against the service. A normal boot must send init and then
 * initPhase2 and leave the app authorized. A refused app secret must end in exactly one
 * DenyAccessCallback and no second phase. tearDown drops the SDK singleton and stops the service
 * so that each test starts cold.
 */
package galnofen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.impl.GalnofenInternal;
import galnofen.example.Host;
import galnofen.service.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    private ServiceStandIn service;

    @After
    public void tearDown() {
        GalnofenInternal.purgeInstance();
        service.stop();
    }

    @Test
    public void launcherActivityBootsTheSdkThroughTheInitHandshake() throws Exception {
        // Checked before the service starts, so readiness can come only from this boot.
        assertFalse(GalnofenClient.isReady());
        service = Host.startService(new ServiceStandIn());

        Host.boot(service);

        assertTrue(GalnofenClient.isReady());
        List<String> methods = service.receivedMethods();
        assertTrue(methods.indexOf("init") >= 0);
        assertTrue(methods.indexOf("initPhase2") > methods.indexOf("init"));
        assertTrue(GalnofenInternal.getInstance().getGalnofenContext().isApplicationAuthorized());
    }

    @Test
    public void refusedAppSecretEndsInDenyAccess() throws Exception {
        // The service is built with a secret the app does not present, so it refuses init.
        service = Host.startService(new ServiceStandIn("a-secret-the-app-does-not-have"));
        Host.launch();
        Host.idleUntil(() -> service.answered("init") > 0);
        // Extra idle time lets the SDK handle the refusal after the answer arrives.
        Host.idle(300);

        final List<GalnofenException> denied = new ArrayList<>();
        // Added after the refusal, yet the assert below expects it to hear exactly one denial, so
        // the denial is kept for listeners that come late.
        Callbacks.add(new DenyAccessCallback() {
            @Override
            public void onDenyAccess(GalnofenException exception) {
                denied.add(exception);
            }
        });
        Host.idle(100);

        assertEquals(1, denied.size());
        assertNotNull(denied.get(0));
        assertFalse(GalnofenInternal.getInstance().getGalnofenContext().isApplicationAuthorized());
        assertEquals(0, service.answered("initPhase2"));
    }
}
