/*
 * Stores each Entry as a JSON file named by the URL-encoded file name plus ".json", so any file
 * name maps to one valid name and back. Every read and write of these files holds the static
 * FILES_LOCK, so adapters built from different contexts in one process do not interleave. Saving
 * writes a temporary file and renames it over the old one, and loading turns any parse error into
 * no entry. The first adapter in the process also turns entries left DOWNLOADING into PAUSED,
 * which relies on it being built before any download starts.
 */
package galnofen.android.impl.downloadmanager.adapter;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.impl.downloadmanager.DownloadManager;
import galnofen.android.impl.downloadmanager.Entry;
import galnofen.android.impl.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each entry as a small JSON file in the app's files folder, under
 * galnofen/downloadentries. The downloaded bytes go where {@link DownloadManager#getFile} says.
 */
public class FileStorageEntryAdapter implements EntryAdapter {

    private static final Logger LOGGER = new Logger(FileStorageEntryAdapter.class);
    private static final String ENTRIES_FOLDER = "galnofen/downloadentries";
    private static final String SUFFIX = ".json";
    /**
     * Used both to URL-encode entry names and for the JSON bytes; changing it would leave existing
     * entry files unfound.
     */
    private static final String ENCODING = "UTF-8";

    /**
     * Guards the entry files of every adapter in the process.
     */
    private static final Object FILES_LOCK = new Object();

    /**
     * Set once the entries left DOWNLOADING by an earlier process were marked PAUSED.
     */
    private static final AtomicBoolean recovered = new AtomicBoolean(false);

    /**
     * Kept to ask DownloadManager.getFile for the target file of new entries.
     */
    private final Context context;
    private final File folder;

    public FileStorageEntryAdapter(Context context) {
        this.context = context;
        this.folder = new File(context.getFilesDir(), ENTRIES_FOLDER);
        // No download can run before the first adapter exists, so an entry still DOWNLOADING here
        // was cut off by the end of an earlier process; it can be resumed from what is on disk.
        if (recovered.compareAndSet(false, true)) {
            // The compareAndSet lets only the first constructor in the process scan; each load and
            // save takes the lock on its own, not the scan as a whole.
            for (String fileName : getFileNames()) {
                Entry entry = loadDownloadEntry(fileName);
                if (entry != null && entry.getStatus() == Entry.Status.DOWNLOADING) {
                    entry.setStatus(Entry.Status.PAUSED);
                    saveDownloadEntry(entry);
                }
            }
        }
    }

    /**
     * Example: "a b/c.mp4" becomes "a+b%2Fc.mp4.json", so a slash in the name never opens a
     * subfolder.
     */
    private File getEntryFile(String fileName) throws UnsupportedEncodingException {
        return new File(folder, URLEncoder.encode(fileName, ENCODING) + SUFFIX);
    }

    @Override
    public Entry createDownloadEntry(String fileName, String url, String checksum, JSONObject cargo) {
        // Saving right away replaces any entry stored under the same file name, as the interface
        // requires.
        Entry entry = new Entry(this, fileName, url, checksum, cargo, DownloadManager.getFile(fileName, context));
        saveDownloadEntry(entry);
        return entry;
    }

    @Override
    public void deleteDownloadEntry(Entry entry) {
        // Only the JSON record goes; a failed delete is just logged, so the name can still show up
        // in getFileNames.
        synchronized (FILES_LOCK) {
            try {
                File file = getEntryFile(entry.getFileName());
                if (file.exists() && !file.delete()) {
                    LOGGER.w("cannot delete download entry " + entry.getFileName());
                }
            } catch (IOException e) {
                LOGGER.e(e);
            }
        }
    }

    @Override
    public String[] getFileNames() {
        ArrayList<String> fileNames = new ArrayList<String>();
        synchronized (FILES_LOCK) {
            // list returns null before the first save has created the folder, giving an empty
            // result.
            String[] names = folder.list();
            if (names != null) {
                for (String name : names) {
                    // Also skips ".json.tmp" files left by an interrupted write.
                    if (name.endsWith(SUFFIX)) {
                        try {
                            // Reverses getEntryFile; a name that fails to decode is skipped with a
                            // debug log.
                            fileNames.add(URLDecoder.decode(name.substring(0, name.length() - SUFFIX.length()), ENCODING));
                        } catch (Exception e) {
                            LOGGER.d(e);
                        }
                    }
                }
            }
        }
        return fileNames.toArray(new String[fileNames.size()]);
    }

    @Override
    public Entry loadDownloadEntry(String fileName) {
        synchronized (FILES_LOCK) {
            try {
                File file = getEntryFile(fileName);
                // A missing record is null without a log; only a broken one is logged below.
                if (!file.exists()) {
                    return null;
                }
                JSONObject json = new JSONObject(read(file));
                // "file" is read with getString, so a record without it throws and loads as null;
                // url, checksum, cargo and contentType may come back null.
                Entry entry = new Entry(this, fileName, json.optString("url", null),
                        json.optString("checksum", null), json.optJSONObject("cargo"),
                        new File(json.getString("file")));
                entry.setContentType(json.optString("contentType", null));
                // 0 when absent, which isExpired reads as never.
                entry.setExpiration(json.optLong("expiration", 0));
                // An unknown status name throws in valueOf and the entry loads as null.
                entry.setStatus(Entry.Status.valueOf(json.optString("status", Entry.Status.INIT.name())));
                return entry;
            } catch (Exception e) {
                // An unreadable entry counts as none, so the file is downloaded anew.
                LOGGER.e("cannot load download entry " + fileName, e);
                return null;
            }
        }
    }

    @Override
    public void saveDownloadEntry(Entry entry) {
        synchronized (FILES_LOCK) {
            try {
                JSONObject json = new JSONObject();
                json.put("url", entry.getUrl());
                // putOpt leaves out null values, which load back as null through optString or
                // optJSONObject.
                json.putOpt("checksum", entry.getChecksum());
                json.putOpt("cargo", entry.getCargo());
                // Absolute path, so the file is found again whatever the current folder.
                json.put("file", entry.getDownloadFile().getAbsolutePath());
                json.putOpt("contentType", entry.getContentType());
                json.put("expiration", entry.getExpiration());
                json.put("status", entry.getStatus().name());
                // The folder is made on the first save; if that fails, the write below fails and
                // is logged.
                if (!folder.exists() && !folder.mkdirs()) {
                    LOGGER.w("cannot create folder " + folder);
                }
                write(getEntryFile(entry.getFileName()), json.toString());
            } catch (IOException e) {
                LOGGER.e("cannot save download entry " + entry.getFileName(), e);
            } catch (JSONException e) {
                LOGGER.e("cannot save download entry " + entry.getFileName(), e);
            }
        }
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Sized to the whole file; the loop below handles reads that return fewer bytes.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            // Stops when the buffer is full or at end of stream; if the file shrank, only the
            // bytes read are decoded.
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return new String(data, 0, offset, ENCODING);
        } finally {
            in.close();
        }
    }

    /**
     * Writes to a temporary file first and renames it, so a crash never leaves half an entry.
     */
    private static void write(File file, String text) throws IOException {
        // The temporary file sits next to the target, so the rename stays within one folder; when
        // it fails the old record stays and an IOException is thrown.
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(text.getBytes(ENCODING));
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }
}
