/*
 * Boots the SDK and checks that when no screen recorder is available, every status query answers
 * false and every command factory returns null instead of a command. tearDown purges the SDK
 * instance before stopping the service.
 */
package galnofen.android.screenrecorder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import galnofen.android.GalnofenUnityActivity;
import galnofen.android.impl.GalnofenInternal;
import galnofen.example.Host;
import galnofen.service.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordersTest {

    private ServiceStandIn service;

    @After
    public void tearDown() {
        GalnofenInternal.purgeInstance();
        service.stop();
    }

    @Test
    public void noRecorderIsAvailableSoNoCommandIsHandedOut() throws Exception {
        service = Host.startService(new ServiceStandIn());
        // The activity controller is kept so that its activity can be passed to previewRecording.
        ActivityController<GalnofenUnityActivity> controller = Host.boot(service);

        assertFalse(ScreenRecorders.isRecorderAvailable());
        assertFalse(ScreenRecorders.isPreviewAvailable());
        assertFalse(ScreenRecorders.isRecording());
        assertFalse(ScreenRecorders.isPreviewShowing());
        assertNull(ScreenRecorders.startRecording());
        assertNull(ScreenRecorders.stopRecording());
        assertNull(ScreenRecorders.previewRecording(controller.get()));
        assertNull(ScreenRecorders.discardPreview());
    }
}
