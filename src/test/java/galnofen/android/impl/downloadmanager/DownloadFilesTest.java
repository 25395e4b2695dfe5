/*
 * Checks that files the service pushes for download are fetched, reported through
 * DownloadManagerCallback and verified against a checksum. Each test serves file bodies from
 * ServiceStandIn and pushes the download list. It then sends the app to the background so the push
 * reaches the SDK, and idles until every file is finished. The callback registered in boot writes
 * into the concurrent maps and lists held by the test, which the assertions read afterwards.
 * finished gets an entry whether a download succeeded or failed.
 */
package galnofen.android.impl.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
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
import galnofen.android.impl.downloadmanager.callback.DownloadManagerCallback;
import galnofen.android.impl.downloadmanager.exception.DownloadManagerException;
import galnofen.example.Host;
import galnofen.service.PushMethods;
import galnofen.service.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadFilesTest {

    private ServiceStandIn service;
    /**
     * Concurrent collections, since the SDK calls the download callbacks off the test thread.
     */
    private final List<String> started = new CopyOnWriteArrayList<>();
    private final Map<String, List<Integer>> progress = new ConcurrentHashMap<>();
    private final Map<String, DownloadEntry> finished = new ConcurrentHashMap<>();
    private final Map<String, GalnofenException> failed = new ConcurrentHashMap<>();

    @After
    public void tearDown() {
        GalnofenInternal.purgeInstance();
        service.stop();
    }

    @Test
    public void pushedFilesAreDownloadedAndChecked() throws Exception {
        service = Host.startService(new ServiceStandIn());
        ActivityController<GalnofenUnityActivity> controller = boot();
        // 100 KiB from a fixed seed: the same bytes every run, and large enough to give more than
        // two progress reports.
        byte[] level = new byte[100 * 1024];
        new Random(7).nextBytes(level);
        byte[] intro = "Welcome to level 2".getBytes("UTF-8");
        PushMethods.serveFile(service, "level-2.dat", level);
        PushMethods.serveFile(service, "intro.txt", intro);

        PushMethods.pushDownloadFiles(service, "level-2.dat", "intro.txt");
        nextAnswer(controller);
        Host.idleUntil(() -> finished.size() == 2);

        assertTrue(started.contains("level-2.dat") && started.contains("intro.txt"));
        assertTrue(failed.isEmpty());
        List<Integer> levelProgress = progress.get("level-2.dat");
        // Progress is reported several times per file and ends at 100.
        assertTrue(levelProgress.size() > 2);
        assertEquals(100, (int) levelProgress.get(levelProgress.size() - 1));
        assertArrayEquals(level, Files.readAllBytes(finished.get("level-2.dat").getFile().toPath()));
        assertArrayEquals(intro, Files.readAllBytes(finished.get("intro.txt").getFile().toPath()));
        assertEquals(DownloadEntry.STATUS.DOWNLOADED, finished.get("intro.txt").getStatus());
        assertEquals("intro.txt", finished.get("intro.txt").getCargo().getString("fileName"));
    }

    @Test
    public void aFileThatDoesNotMatchItsChecksumFailsAndIsDropped() throws Exception {
        service = Host.startService(new ServiceStandIn());
        ActivityController<GalnofenUnityActivity> controller = boot();
        PushMethods.serveFile(service, "intro.txt", "Welcome to level 2".getBytes("UTF-8"));
        PushMethods.pushDownloadFiles(service, "intro.txt");
        // The file changes on the server after the list went out.
        PushMethods.serveFile(service, "intro.txt", "Welcome to level 3".getBytes("UTF-8"));

        nextAnswer(controller);
        // finished also counts failed downloads, since onDownloadFinish stores every entry.
        Host.idleUntil(() -> finished.size() == 1);

        GalnofenException exception = failed.get("intro.txt");
        assertTrue(exception instanceof DownloadManagerException);
        assertTrue(exception.getMessage(), exception.getMessage().contains("Checksum mismatch"));
        // A mismatched file ends CANCELED and its local copy is removed.
        assertEquals(DownloadEntry.STATUS.CANCELED, finished.get("intro.txt").getStatus());
        assertFalse(finished.get("intro.txt").getFile().exists());
    }

    private ActivityController<GalnofenUnityActivity> boot() {
        ActivityController<GalnofenUnityActivity> controller = Host.boot(service);
        // Registered after Host.boot; the tests push nothing until boot returns, so no callback is
        // missed.
        Callbacks.add(new DownloadManagerCallback() {
            @Override
            public void onDownloadStart(DownloadEntry entry) {
                started.add(entry.getFileName());
            }

            @Override
            public void onDownloadProgressChange(DownloadEntry entry, int totalProgress) {
                // One list per file name, created on the first report and appended in call order,
                // so its last element is the latest progress.
                progress.computeIfAbsent(entry.getFileName(), name -> new CopyOnWriteArrayList<>()).add(totalProgress);
            }

            @Override
            public void onDownloadPause(DownloadEntry entry) {
            }

            @Override
            public void onDownloadFinish(DownloadEntry entry, GalnofenException exception) {
                // A non-null exception marks a failed download.
                if (exception != null) {
                    failed.put(entry.getFileName(), exception);
                }
                // Stored in both cases, so the test can read the final status and file of a failed
                // entry too.
                finished.put(entry.getFileName(), entry);
            }
        });
        return controller;
    }

    /**
     * Pushed results go over the event stream, or else ride on the next answer: the app goes to the
     * background, so its session end goes up to the service.
     */
    private void nextAnswer(ActivityController<GalnofenUnityActivity> controller) {
        // Counting answers before the stop lets the wait tell the new answer from older ones.
        int answered = service.answered("reportEvents");
        controller.pause().stop();
        Host.idleUntil(() -> service.answered("reportEvents") > answered);
    }
}
