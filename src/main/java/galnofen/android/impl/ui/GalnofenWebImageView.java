/*
 * Gets one image through the download manager, shows it and reports the outcome exactly once.
 * loadImage registers the view for download events on the system channel, looks up the entry kept
 * under the file name, and then shows it, resumes it or starts a new download. Later download
 * events arrive in onDownloadFinish or onDownloadPause, which lead to show or fail. Both flip the
 * shared reported flag and unregister the view, so the first outcome wins and any later one is
 * dropped. The bitmap is set, and ready is announced, on the main thread through the handler.
 */
package galnofen.android.impl.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.downloadmanager.DownloadEntry;
import galnofen.android.impl.downloadmanager.DownloadManager;
import galnofen.android.impl.downloadmanager.callback.DownloadManagerCallback;
import galnofen.android.impl.downloadmanager.exception.DownloadEntryAlreadyExistsException;
import galnofen.android.impl.util.Conversion;
import galnofen.android.impl.util.LinkHandler;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

/**
 * An image takeover: the image file is fetched through the DownloadManager (a still valid earlier
 * download is reused), shown, and reported ready or failed with GalnofenContentViewCallback on the
 * takeover's channel. A tap hands the link to the link handler.
 */
public class GalnofenWebImageView extends ImageView implements DownloadManagerCallback {

    private static final Logger LOGGER = new Logger(GalnofenWebImageView.class);

    /**
     * Held weakly; when either reference is cleared, loadImage fails at once, and fail or show
     * skip reporting if the callback center is gone.
     */
    private final WeakReference<CallbackCenter> callbackCenterRef;
    private final WeakReference<DownloadManager> downloadManagerRef;
    private final String takeoverId;
    /**
     * Serves both as the key for the entry lookup and as the filter for download events, so events
     * for other file names are ignored.
     */
    private final String fileName;
    private final String url;
    private final String checksum;
    private final JSONObject cargo;
    /**
     * Bound to the main looper, because setImageBitmap has to run on the UI thread whatever thread
     * decoded the file.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Set once the outcome is reported, so ready or fail is told only once.
    private final AtomicBoolean reported = new AtomicBoolean(false);

    /**
     * @param fileName the name the download is kept under; null uses the MD5 of the url
     * @param link where a tap goes; null for none
     */
    public GalnofenWebImageView(Activity activity, WeakReference<CallbackCenter> callbackCenterRef,
                                WeakReference<DownloadManager> downloadManagerRef, String takeoverId,
                                String fileName, String url, String checksum, JSONObject cargo,
                                final LinkHandler linkHandler, final String link) {
        super(activity);
        this.callbackCenterRef = callbackCenterRef;
        this.downloadManagerRef = downloadManagerRef;
        this.takeoverId = takeoverId;
        this.url = url;
        // An empty name counts as missing too, so both null and "" fall back to the url's MD5
        // hash.
        this.fileName = fileName != null && fileName.length() > 0 ? fileName
                : Conversion.hash(url, "MD5");
        this.checksum = checksum;
        this.cargo = cargo;

        if (link != null && linkHandler != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An exception from the link handler is only logged, so a bad link does not
                    // escape the click listener.
                    try {
                        linkHandler.handle(link, null);
                    } catch (Exception e) {
                        LOGGER.w(e);
                    }
                }
            });
        }
    }

    /**
     * Starts getting the image; the outcome is reported on the takeover's channel.
     */
    public void loadImage() {
        DownloadManager downloadManager = downloadManagerRef.get();
        CallbackCenter callbackCenter = callbackCenterRef.get();
        // Without both references there is no way to download or to hear back.
        if (downloadManager == null || callbackCenter == null) {
            fail(ExceptionManager.newException(GalnofenException.class, "No download manager"));
            return;
        }
        // Registered before anything starts, so a download finishing at once is still heard.
        callbackCenter.addCallbackToSystemChannel(this);
        try {
            List<DownloadEntry> entries = downloadManager.query(fileName);
            // Only the first entry with this name is considered.
            DownloadEntry entry = entries.isEmpty() ? null : entries.get(0);
            // An entry is current only if it has not expired and came from this same url; for
            // example, the same file name with a changed url forces a fresh download.
            boolean current = entry != null && !entry.isExpired() && url.equals(entry.getUrl());
            if (entry == null) {
                // No entry yet, so a fresh download starts and its result comes back through
                // onDownloadFinish.
                downloadManager.download(fileName, url, checksum, cargo);
            } else {
                switch (entry.getStatus()) {
                    case DOWNLOADED:
                        if (current) {
                            // A finished, current file is shown straight away, and show removes
                            // the listener registered above.
                            show(entry);
                        } else {
                            // The stale entry is canceled first so that a new download can start
                            // under the same name.
                            downloadManager.cancel(fileName);
                            downloadManager.download(fileName, url, checksum, cargo);
                        }
                        break;
                    case PAUSED:
                        if (current) {
                            // A paused current download is resumed rather than restarted, and its
                            // finish is heard through onDownloadFinish.
                            downloadManager.resume(fileName);
                        } else {
                            downloadManager.cancel(fileName);
                            downloadManager.download(fileName, url, checksum, cargo);
                        }
                        break;
                    case CANCELED:
                        // A canceled entry is downloaded again whatever its url or expiry.
                        downloadManager.download(fileName, url, checksum, cargo);
                        break;
                    default:
                        try {
                            // For any other status a download is requested again; only the
                            // already-exists exception is tolerated here, and any other exception
                            // reaches the outer catch.
                            downloadManager.download(fileName, url, checksum, cargo);
                        } catch (DownloadEntryAlreadyExistsException e) {
                            // Already on its way; onDownloadFinish reports it.
                            LOGGER.d("image download already running: " + fileName);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure while querying or starting is wrapped and reported as the takeover's
            // failure, and fail also removes the listener.
            fail(ExceptionManager.newException(GalnofenException.class, e));
        }
    }

    private void fail(GalnofenException exception) {
        // Returns if an earlier show or fail already claimed the outcome.
        if (!reported.compareAndSet(false, true)) {
            return;
        }
        // Stops further download events from reaching this view.
        unregister();
        LOGGER.d(exception);
        CallbackCenter callbackCenter = callbackCenterRef.get();
        if (callbackCenter != null) {
            // Failure is reported on the thread that called fail; it is not posted to the main
            // thread.
            callbackCenter.getCallback(GalnofenContentViewCallback.class,
                    callbackCenter.getChannel(takeoverId)).onContentViewFail(exception);
        }
    }

    /**
     * Decodes the file on the calling thread, then sets it and reports ready on the main thread.
     */
    private void show(DownloadEntry entry) {
        // A missing file, or one BitmapFactory cannot decode, gives null and turns into a failure.
        final Bitmap bitmap = entry.getFile() != null
                ? BitmapFactory.decodeFile(entry.getFile().getPath()) : null;
        if (bitmap == null) {
            fail(ExceptionManager.newException(GalnofenException.class,
                    "Cannot decode image " + fileName));
            return;
        }
        // Checked only after decoding succeeds, so a decode error still goes through fail's own
        // check.
        if (!reported.compareAndSet(false, true)) {
            return;
        }
        unregister();
        // Setting the bitmap and reporting ready run together on the main thread, so ready is
        // heard only after the image is in place.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setImageBitmap(bitmap);
                CallbackCenter callbackCenter = callbackCenterRef.get();
                if (callbackCenter != null) {
                    callbackCenter.getCallback(GalnofenContentViewCallback.class,
                            callbackCenter.getChannel(takeoverId)).onContentViewReady();
                }
            }
        });
    }

    private void unregister() {
        CallbackCenter callbackCenter = callbackCenterRef.get();
        if (callbackCenter != null) {
            callbackCenter.removeCallbackOnSystemChannel(this);
        }
    }

    @Override
    public void onDownloadFinish(DownloadEntry downloadEntry, GalnofenException exception) {
        // Events for every download share the system channel, so only events for this file name
        // are handled.
        if (downloadEntry == null || !fileName.equals(downloadEntry.getFileName())) {
            return;
        }
        if (exception != null) {
            fail(exception);
        } else {
            show(downloadEntry);
        }
    }

    /**
     * A paused download may never resume, so the takeover gives up.
     */
    @Override
    public void onDownloadPause(DownloadEntry downloadEntry) {
        if (downloadEntry != null && fileName.equals(downloadEntry.getFileName())) {
            fail(ExceptionManager.newException(GalnofenException.class,
                    "Image download paused: " + fileName));
        }
    }

    /**
     * Progress and start events need no action; only a finish or a pause settles the outcome.
     */
    @Override
    public void onDownloadProgressChange(DownloadEntry downloadEntry, int totalProgress) {
    }

    @Override
    public void onDownloadStart(DownloadEntry downloadEntry) {
    }
}
