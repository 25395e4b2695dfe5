/*
 * Starts, pauses, resumes, cancels and lists file downloads, each identified by file name. Stored
 * state comes from a file-storage EntryAdapter. Running work is tracked in a static map of
 * DownloadTask by file name, which every manager instance shares along with a static map of
 * per-file locks. New and resumed downloads go to DownloadTask with the lock, that map and the
 * thread pool. Control calls act on the running task when one exists, or on the stored entry
 * otherwise.
 */
package galnofen.android.impl.downloadmanager;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import galnofen.android.impl.Attachment;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.concurrent.TaskThreadpoolExecutor;
import galnofen.android.impl.downloadmanager.adapter.EntryAdapter;
import galnofen.android.impl.downloadmanager.adapter.FileStorageEntryAdapter;
import galnofen.android.impl.downloadmanager.callback.DownloadManagerCallback;
import galnofen.android.impl.downloadmanager.exception.DownloadEntryAlreadyExistsException;
import galnofen.android.impl.downloadmanager.exception.DownloadEntryNotFoundException;
import galnofen.android.impl.util.FileSystemHelper;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class DownloadManager {

    private static final Logger LOGGER = new Logger(DownloadManager.class);
    /**
     * Static, so two managers see the same running downloads and locks for a file name.
     */
    private static final ConcurrentHashMap<String, DownloadTask> runningTasks = new ConcurrentHashMap<String, DownloadTask>();
    private static final ConcurrentHashMap<String, ReentrantLock> locks = new ConcurrentHashMap<String, ReentrantLock>();

    private static final String GALNOFEN_FOLDER = "galnofen";
    private static final String GALNOFEN_DOWNLOADMANAGER_FOLDER = "downloads";

    private static final int PROGRESS_INTERVAL_MINIMUM = 10;

    private Context context;

    private CallbackCenter callbackCenter;

    private EntryAdapter entryAdapter;

    private ThreadPoolExecutor threadPoolExecutor;

    public DownloadManager(Context context, CallbackCenter callbackCenter) {
        // Default pool arguments: corePoolSize 0, maxPoolSize 4, keep-alive 15 seconds.
        this(new TaskThreadpoolExecutor(0, 4, 15, TimeUnit.SECONDS), context, callbackCenter);
    }

    public DownloadManager(ThreadPoolExecutor threadPoolExecutor, Context context, CallbackCenter callbackCenter) {
        this.threadPoolExecutor = threadPoolExecutor;
        this.context = context;
        this.callbackCenter = callbackCenter;
        entryAdapter = new FileStorageEntryAdapter(context);
        // Build.VERSION.SDK is the API level as a string. Below FROYO (8), HTTP keep-alive is
        // turned off for the whole process through the system property.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    private DownloadManagerCallback getCallback() {
        return callbackCenter.getCallback(DownloadManagerCallback.class, callbackCenter.getChannelManager().getDefaultChannel(), callbackCenter.getChannelManager().getSystemChannel());
    }

    public static File getExternalFile(String fileName, Context context) {
        if (fileName != null) {
            // A null fileName gives the downloads folder itself, <external files
            // dir>/galnofen/downloads; any other name gives a file inside it.
            return new File(context.getExternalFilesDir(null), GALNOFEN_FOLDER + "/" + GALNOFEN_DOWNLOADMANAGER_FOLDER + "/" + fileName);
        } else {
            return new File(context.getExternalFilesDir(null), GALNOFEN_FOLDER + "/" + GALNOFEN_DOWNLOADMANAGER_FOLDER);
        }
    }

    public static File getFile(String fileName, Context context) {
        // Uses external storage when FileSystemHelper reports it available, and the app's private
        // files directory otherwise, with the same galnofen/downloads layout.
        return FileSystemHelper.isExternalStorageAvailable(context) ? getExternalFile(fileName, context) : getInternalFile(fileName, context);
    }

    public static File getInternalFile(String fileName, Context context) {
        if (fileName != null) {
            return new File(context.getFilesDir(), GALNOFEN_FOLDER + "/" + GALNOFEN_DOWNLOADMANAGER_FOLDER + "/" + fileName);
        } else {
            return new File(context.getFilesDir(), GALNOFEN_FOLDER + "/" + GALNOFEN_DOWNLOADMANAGER_FOLDER);
        }
    }

    /**
     * Creates a lock the first time a file name is seen and returns that same instance on later
     * calls; locks are never removed from the map.
     */
    private synchronized ReentrantLock getLock(String fileName) {
        if (!locks.containsKey(fileName)) {
            locks.put(fileName, new ReentrantLock());
        }

        return locks.get(fileName);
    }

    public void cancel(String fileName) throws DownloadEntryNotFoundException {
        if (runningTasks.containsKey(fileName)) {
            // Only the cancel flag is set on the task. Taking and releasing the file's lock then
            // blocks until its holder lets go, so cancel returns only once the lock is free.
            runningTasks.get(fileName).setShouldCancel(true);
            getLock(fileName).lock();
            getLock(fileName).unlock();
        } else {
            // Without a running task, a stored entry in any status is deleted directly; only a
            // file name the adapter does not know throws.
            Entry entry = entryAdapter.loadDownloadEntry(fileName);
            if (entry != null) {
                entry.delete(true);
            } else {
                throw ExceptionManager.newException(DownloadEntryNotFoundException.class, "Resource with this fileName are not being downloaded or downloaded : " + fileName);
            }
        }
    }

    public void cancel(Attachment attachment) throws DownloadEntryNotFoundException {
        cancel(attachment.getFileName());
    }

    public void download(String fileName, String url, String checksum, JSONObject cargo) throws DownloadEntryAlreadyExistsException {
        Entry entry;

        // A held lock or a running task means work on this file name is in progress, so a second
        // download is refused.
        if (getLock(fileName).isLocked() || runningTasks.containsKey(fileName)) {
            throw ExceptionManager.newException(DownloadEntryAlreadyExistsException.class, "Download entry '" + fileName + "' is already being downloaded or downloaded");
        }

        entry = entryAdapter.loadDownloadEntry(fileName);
        if (entry != null) {
            // INIT has no case, so an INIT entry is used as loaded, keeping its stored url,
            // checksum and cargo instead of the new arguments. A CANCELED entry is replaced by a
            // newly created one.
            switch (entry.getStatus()) {
                case PAUSED:
                case DOWNLOADING:
                case DOWNLOADED:
                    throw ExceptionManager.newException(DownloadEntryAlreadyExistsException.class, "Download entry '" + fileName + "' is already being downloaded or downloaded");
                case CANCELED:
                    entry = entryAdapter.createDownloadEntry(fileName, url, checksum, cargo);
                    break;
            }
        } else {
            entry = entryAdapter.createDownloadEntry(fileName, url, checksum, cargo);
        }

        // Passes false here and true from resume. This method does not store the created task.
        new DownloadTask(getLock(fileName), entry, callbackCenter, runningTasks, false, threadPoolExecutor);
    }

    public void download(Attachment attachment) throws DownloadEntryAlreadyExistsException {
        download(attachment.getFileName(), attachment.getUrl(), attachment.getChecksum(), attachment.getCargo());
    }

    public void pause(String fileName) throws DownloadEntryNotFoundException {
        DownloadTask task = runningTasks.get(fileName);

        if (task != null) {
            // Pausing only sets a flag on the running task; the call does not wait for the task to
            // stop.
            task.setShouldPause(true);
        } else {
            // With no running task, a stored entry makes this a no-op; only an unknown file name
            // throws.
            if (entryAdapter.loadDownloadEntry(fileName) == null) {
                throw ExceptionManager.newException(DownloadEntryNotFoundException.class, "Resource with this fileName are not being downloaded : " + fileName);
            }
        }
    }

    public void pause(Attachment attachment) throws DownloadEntryNotFoundException {
        pause(attachment.getFileName());
    }

    public void pauseAll() {
        // Copies the values first, so the loop works over a snapshot while tasks are added to or
        // removed from the map.
        for (DownloadTask task : new ArrayList<DownloadTask>(runningTasks.values())) {
            task.setShouldPause(true);
        }
    }

    public List<DownloadEntry> query() {
        return query(entryAdapter.getFileNames());
    }

    public List<DownloadEntry> query(Attachment attachment) {
        return query(attachment.getFileName());
    }

    public List<DownloadEntry> query(String... fileNames) {
        List<DownloadEntry> entries = new ArrayList<DownloadEntry>();
        Entry entry;

        for (String fileName : fileNames) {
            entry = null;

            // A running task's entry is taken first. The adapter is read only when there is no
            // task or the task's entry is null.
            if (runningTasks.containsKey(fileName)) {
                entry = runningTasks.get(fileName).getEntry();
            }

            if (entry == null) {
                entry = entryAdapter.loadDownloadEntry(fileName);
            }

            // File names with no entry are skipped, so the list can be shorter than the input.
            if (entry != null) {
                entries.add(new DownloadEntry(entry));
            }
        }

        return entries;
    }

    public void resume(String fileName) throws DownloadEntryNotFoundException {
        Entry entry = entryAdapter.loadDownloadEntry(fileName);

        if (entry == null) {
            throw ExceptionManager.newException(DownloadEntryNotFoundException.class, "Download entry not found, not able to resume, fileName : " + fileName);
        }

        // Only PAUSED entries start a task; other statuses are logged and left as they are.
        switch (entry.getStatus()) {
            case PAUSED:
                new DownloadTask(getLock(fileName), entry, callbackCenter, runningTasks, true, threadPoolExecutor);
                break;
            default: {
                LOGGER.d("download entry is not paused, fileName:" + fileName);
            }
        }
    }

    public void resume(Attachment attachment) throws DownloadEntryNotFoundException {
        resume(attachment.getFileName());
    }

    public void resumeAll() {
        // Tries every stored file name. Entries that are not paused are skipped inside resume, and
        // a missing entry is logged without stopping the loop.
        for (String fileName : entryAdapter.getFileNames()) {
            try {
                resume(fileName);
            } catch (DownloadEntryNotFoundException ex) {
                LOGGER.d("failed to resume fileName:" + fileName);
            }
        }
    }
}
