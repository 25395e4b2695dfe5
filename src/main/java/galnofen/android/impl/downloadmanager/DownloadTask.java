/*
 * Runs one file download on a pool thread from start to end and reports how it went. run takes the
 * file lock and calls download, which does the HTTP work and the progress reports. download then
 * ends in pause, finish or a cancel, which sets the entry's saved status, and run maps that
 * outcome and any exception to one final callback. Other threads steer the task only through the
 * two volatile flags, which are polled before the request, after each chunk and after the
 * transfer. The entry's status moves from DOWNLOADING to DOWNLOADED or PAUSED, or the entry is
 * deleted.
 */
package galnofen.android.impl.downloadmanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.downloadmanager.callback.DownloadManagerCallback;
import galnofen.android.impl.downloadmanager.exception.DownloadManagerCancelException;
import galnofen.android.impl.downloadmanager.exception.DownloadManagerException;
import galnofen.android.impl.util.Conversion;
import galnofen.android.impl.util.Logger;

/**
 * Downloads one entry's file over HTTP on the given pool. A resumed download asks only for the
 * bytes not yet on disk (a Range header); a finished file is checked against the entry's checksum.
 * While it runs the task is listed in the running tasks under its file name and holds the file's
 * lock; it lets go of both before telling the callbacks how it ended.
 */
public class DownloadTask implements Runnable {

    private static final Logger LOGGER = new Logger(DownloadTask.class);

    /**
     * 8 KiB per read and write; a chunk read after a stop request is dropped, not written.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Applies both to connecting and to each read, so a silent server fails the download after 15
     * s instead of holding the pool thread.
     */
    private static final int TIMEOUT_MS = 15 * 1000;
    /**
     * The status a server gives when the Range asked for starts at or past the end of the file.
     */
    private static final int HTTP_RANGE_NOT_SATISFIABLE = 416;

    /**
     * Progress is reported each time it grew by this many percent, and at 100.
     */
    private static final int PROGRESS_STEP = 10;

    /**
     * Picks the final callback: PAUSED goes to onDownloadPause, and the other three go to
     * onDownloadFinish.
     */
    private enum Outcome {
        FINISHED, PAUSED, CANCELED, FAILED
    }

    /**
     * The file's lock, held from before the first flag check until the transfer ends; a second
     * task given the same lock waits until then.
     */
    private final ReentrantLock lock;
    private final Entry entry;
    private final CallbackCenter callbackCenter;
    /**
     * A shared map from file name to running task; this task adds itself in the constructor and
     * removes itself when run ends.
     */
    private final ConcurrentHashMap<String, DownloadTask> runningTasks;
    private final boolean resume;

    /**
     * Written by other threads through the setters and polled by the pool thread, hence volatile.
     * Cancel is checked before pause, so with both set the download is canceled.
     */
    private volatile boolean shouldCancel;
    private volatile boolean shouldPause;

    /**
     * Lists the task in runningTasks and submits it to the pool.
     *
     * @param resume true to keep the bytes already on disk and fetch only the rest
     */
    public DownloadTask(ReentrantLock lock, Entry entry, CallbackCenter callbackCenter,
            ConcurrentHashMap<String, DownloadTask> runningTasks, boolean resume,
            ThreadPoolExecutor threadPoolExecutor) {
        this.lock = lock;
        this.entry = entry;
        this.callbackCenter = callbackCenter;
        this.runningTasks = runningTasks;
        this.resume = resume;
        // Listed before execute, so the map already holds the task by the time run could remove
        // it.
        runningTasks.put(entry.getFileName(), this);
        try {
            threadPoolExecutor.execute(this);
        } catch (RuntimeException e) {
            // The two-argument remove drops the mapping only if it still points to this task,
            // leaving alone one put there since under the same name; the rejection is then
            // rethrown.
            runningTasks.remove(entry.getFileName(), this);
            throw e;
        }
    }

    /**
     * Looked up again on every call, across the default and system channels only.
     */
    private DownloadManagerCallback getCallback() {
        return callbackCenter.getCallback(DownloadManagerCallback.class,
                callbackCenter.getChannelManager().getDefaultChannel(),
                callbackCenter.getChannelManager().getSystemChannel());
    }

    public Entry getEntry() {
        return entry;
    }

    /**
     * Only requests a stop; the pool thread notices at its next check, so one more chunk may be
     * read first.
     */
    public void setShouldCancel(boolean shouldCancel) {
        this.shouldCancel = shouldCancel;
    }

    public void setShouldPause(boolean shouldPause) {
        this.shouldPause = shouldPause;
    }

    @Override
    public void run() {
        Outcome outcome;
        GalnofenException exception = null;
        // Taken before the try, so the unlock in finally runs only once the lock is held.
        lock.lock();
        try {
            outcome = download();
            // A cancel still ends in onDownloadFinish, but with a cancel exception, so listeners
            // can tell it from a success, whose exception is null.
            if (outcome == Outcome.CANCELED) {
                exception = ExceptionManager.newException(DownloadManagerCancelException.class,
                        "Download canceled: " + entry.getFileName());
            }
        } catch (ChecksumException e) {
            LOGGER.w(e.getMessage());
            // A file that fails its checksum is deleted rather than kept for resume, since its
            // bytes are wrong.
            entry.delete(false);
            outcome = Outcome.FAILED;
            exception = ExceptionManager.newException(DownloadManagerException.class, e.getMessage());
        } catch (Exception e) {
            // The bytes on disk stay, so the download can be resumed later.
            LOGGER.w("download failed: " + entry.getFileName(), e);
            // Saved as PAUSED while the outcome is FAILED, so listeners get onDownloadFinish with
            // the exception and the entry stays resumable.
            entry.setStatus(Entry.Status.PAUSED);
            entry.save();
            outcome = Outcome.FAILED;
            exception = ExceptionManager.newException(DownloadManagerException.class,
                    "Download failed: " + entry.getFileName(), e);
        } finally {
            // Released before any callback runs, so a callback can start the same file again
            // without waiting on this lock.
            runningTasks.remove(entry.getFileName(), this);
            lock.unlock();
        }

        // Built after the lock is released, from the entry as download left it.
        DownloadEntry downloadEntry = new DownloadEntry(entry);
        try {
            if (outcome == Outcome.PAUSED) {
                getCallback().onDownloadPause(downloadEntry);
            } else {
                getCallback().onDownloadFinish(downloadEntry, exception);
            }
        } catch (Exception e) {
            // A listener's exception is logged and swallowed, so it never escapes onto the pool
            // thread.
            LOGGER.e(e);
        }
    }

    private Outcome download() throws IOException, ChecksumException {
        // Flags set before the task got to run: cancel deletes the entry without sending any
        // request, and pause saves PAUSED without calling onDownloadStart.
        if (shouldCancel) {
            entry.delete(false);
            return Outcome.CANCELED;
        }
        if (shouldPause) {
            return pause();
        }

        entry.setStatus(Entry.Status.DOWNLOADING);
        entry.save();
        // Called on the pool thread with the lock held, before any connection is opened.
        getCallback().onDownloadStart(new DownloadEntry(entry));

        File file = entry.getDownloadFile();
        File folder = file.getParentFile();
        // Missing parent folders are created; if that fails, the download fails like any I/O
        // error.
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create folder " + folder);
        }
        // A fresh start removes the old bytes; with resume they stay and set the Range start
        // below.
        if (!resume && file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
        // The resume point: with 300 bytes already on disk, the request asks for "bytes=300-".
        long onDisk = file.exists() ? file.length() : 0;

        // A non-HTTP URL fails this cast with a ClassCastException, which run handles like any
        // other failure.
        HttpURLConnection connection = (HttpURLConnection) new URL(entry.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // No Range is sent for an empty or missing file, so a 416 then falls through to the
            // error branch.
            if (onDisk > 0) {
                connection.setRequestProperty("Range", "bytes=" + onDisk + "-");
            }
            // Sends the request and waits, within the timeouts, for the status.
            int code = connection.getResponseCode();
            // -1 when the header is missing or not a number, which leaves the total unknown.
            long length = parseLong(connection.getHeaderField("Content-Length"));
            long total;
            boolean append;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                append = true;
                // For a partial answer, 300 bytes on disk plus a Content-Length of 700 give a
                // total of 1000; an unknown length leaves the total at -1.
                total = length >= 0 ? onDisk + length : -1;
            } else if (code == HttpURLConnection.HTTP_OK) {
                // The server sent the whole file, so what was on disk is replaced.
                append = false;
                // Progress then counts from zero, and the stream below truncates the file.
                onDisk = 0;
                total = length;
            } else if (code == HTTP_RANGE_NOT_SATISFIABLE && onDisk > 0) {
                // Nothing is left past the bytes on disk: the file is complete.
                return finish(file);
            } else {
                // Any other status, including 416 with nothing on disk, fails the download, and
                // run saves the entry as PAUSED.
                throw new IOException("HTTP " + code + " for " + entry.getUrl());
            }
            String contentType = connection.getContentType();
            // A missing Content-Type leaves the entry's earlier value in place.
            if (contentType != null) {
                entry.setContentType(contentType);
            }
            // Recorded even when it is 0, replacing any earlier expiration.
            entry.setExpiration(getExpiration(connection));

            InputStream in = connection.getInputStream();
            // Appends only for a 206, so the partial body extends the bytes already on disk.
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                // Starts at the resume point, so the percentages cover the whole file.
                long done = onDisk;
                // Starts at -1, so the first report needs at least 9 percent, since -1 + 10 = 9.
                int reported = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after a read and before the write, so the file holds only whole
                    // written chunks and its length stays a valid resume point.
                    if (shouldCancel || shouldPause) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // Skipped when the size is unknown (-1) or 0, which also avoids a division by
                    // zero.
                    if (total > 0) {
                        // Capped at 100 in case more bytes arrive than announced; 450 of 1000
                        // gives 45.
                        int progress = (int) Math.min(100, done * 100 / total);
                        // Reports at 9, then at 19 or more, and so on. 100 always gets one report,
                        // even after a report at 95, where 95 + 10 would not reach it.
                        if (progress >= reported + PROGRESS_STEP || (progress == 100 && reported != 100)) {
                            reported = progress;
                            getCallback().onDownloadProgressChange(new DownloadEntry(entry), progress);
                        }
                    }
                }
            } finally {
                // Runs on every path, including a failed read, before the outer finally
                // disconnects.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }

        // Checked again after the stream ends, so a stop requested during the last chunk wins even
        // when every byte arrived.
        if (shouldCancel) {
            entry.delete(false);
            return Outcome.CANCELED;
        }
        if (shouldPause) {
            return pause();
        }
        return finish(file);
    }

    private Outcome pause() {
        // The bytes on disk are kept, and their length is where a resumed task's Range begins.
        entry.setStatus(Entry.Status.PAUSED);
        entry.save();
        return Outcome.PAUSED;
    }

    /**
     * Checks the file against the entry's checksum, when it has one, and marks the entry
     * DOWNLOADED.
     */
    private Outcome finish(File file) throws ChecksumException {
        String checksum = entry.getChecksum();
        // A null or empty checksum skips the check, and the file is accepted as it is.
        if (checksum != null && checksum.length() > 0) {
            String hash = Conversion.hash(file, getAlgorithm(checksum));
            // Compared ignoring case, so upper- and lower-case hex both match; a null hash counts
            // as a mismatch.
            if (hash == null || !hash.equalsIgnoreCase(checksum)) {
                throw new ChecksumException("Checksum mismatch for " + entry.getFileName()
                        + ": expected " + checksum + ", got " + hash);
            }
        }
        entry.setStatus(Entry.Status.DOWNLOADED);
        entry.save();
        return Outcome.FINISHED;
    }

    /**
     * The digest is told by the length of the hex checksum: 40 digits SHA-1, 64 SHA-256, else MD5.
     */
    private static String getAlgorithm(String checksum) {
        // Each byte takes two hex digits: SHA-1's 20 bytes give 40, SHA-256's 32 give 64, and
        // MD5's 16 give 32, which falls to the default.
        switch (checksum.length()) {
            case 40:
                return "SHA-1";
            case 64:
                return "SHA-256";
            default:
                return "MD5";
        }
    }

    /**
     * The time the response goes stale: "Cache-Control: max-age" first, then "Expires"; 0 when
     * neither is given.
     */
    private static long getExpiration(HttpURLConnection connection) {
        String cacheControl = connection.getHeaderField("Cache-Control");
        if (cacheControl != null) {
            // Directives are separated by commas, so "no-cache, max-age=3600" yields a max-age of
            // 3600.
            for (String directive : cacheControl.split(",")) {
                directive = directive.trim();
                if (directive.startsWith("max-age=")) {
                    long maxAge = parseLong(directive.substring("max-age=".length()));
                    // An unparsable or negative max-age is skipped, and the next directive is
                    // tried.
                    if (maxAge >= 0) {
                        // Converts seconds from now to milliseconds: max-age=3600 gives now +
                        // 3,600,000.
                        return System.currentTimeMillis() + maxAge * 1000;
                    }
                }
            }
        }
        // Falls back to the Expires header as URLConnection parses it, which is 0 when the header
        // is absent.
        return connection.getExpiration();
    }

    private static long parseLong(String value) {
        if (value != null) {
            try {
                // Trimmed first, so " 700 " parses as 700.
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        // Both callers read -1 as unknown; a real negative value such as -5 is returned as it is
        // and handled the same way, since they accept only values of 0 or more.
        return -1;
    }

    /**
     * The downloaded file does not match the entry's checksum.
     */
    private static class ChecksumException extends Exception {
        /**
         * Kept apart from IOException so run can delete the file on a mismatch but keep its bytes
         * after any other failure.
         */
        ChecksumException(String message) {
            super(message);
        }
    }
}
