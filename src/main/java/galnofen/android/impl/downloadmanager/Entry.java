/*
 * Holds the state of one download and hands itself to the adapter it was built with whenever it
 * must be stored, so the setters change memory only until save or delete runs. The file name, url,
 * checksum, cargo and target file are fixed at construction, while content type, expiration and
 * status are volatile, so a value set on one thread is seen by readers on others. Both save and
 * delete pass the whole entry to the adapter, which reads the getters at that moment.
 */
package galnofen.android.impl.downloadmanager;

import java.io.File;

import galnofen.android.impl.downloadmanager.adapter.EntryAdapter;

import org.json.JSONObject;

/**
 * One download: where the file comes from and goes to, its expected checksum, and how far it got.
 * Changes are kept by {@link #save()} through the adapter the entry came from.
 */
public class Entry {

    /**
     * FileStorageEntryAdapter stores the constant's name and reads it back with valueOf, so
     * renaming a constant makes older stored entries load as none.
     */
    public enum Status {
        INIT, PAUSED, DOWNLOADING, DOWNLOADED, CANCELED
    }

    private final EntryAdapter adapter;
    private final String fileName;
    private final String url;
    private final String checksum;
    private final JSONObject cargo;
    private final File downloadFile;
    private volatile String contentType;
    private volatile long expiration;
    /**
     * Entries loaded from storage overwrite this INIT right after construction.
     */
    private volatile Status status = Status.INIT;

    public Entry(EntryAdapter adapter, String fileName, String url, String checksum, JSONObject cargo,
            File downloadFile) {
        this.adapter = adapter;
        this.fileName = fileName;
        this.url = url;
        this.checksum = checksum;
        this.cargo = cargo;
        this.downloadFile = downloadFile;
    }

    /**
     * Deletes the downloaded bytes and marks the entry CANCELED.
     *
     * @param removeEntry true to forget the entry as well, false to keep it stored as CANCELED
     */
    public void delete(boolean removeEntry) {
        // A missing file is skipped; a file that cannot be removed now is queued for removal when
        // the VM exits.
        if (downloadFile.exists() && !downloadFile.delete()) {
            downloadFile.deleteOnExit();
        }
        // Set before storing so that a kept entry is stored as CANCELED.
        status = Status.CANCELED;
        if (removeEntry) {
            adapter.deleteDownloadEntry(this);
        } else {
            adapter.saveDownloadEntry(this);
        }
    }

    public JSONObject getCargo() {
        return cargo;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getContentType() {
        return contentType;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    /**
     * @return when the server said the file goes stale, in milliseconds since the epoch, or 0 for
     * never
     */
    public long getExpiration() {
        return expiration;
    }

    public String getFileName() {
        return fileName;
    }

    public Status getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True once the server's expiry time has passed, or when a downloaded file is no longer on
     * disk.
     */
    public boolean isExpired() {
        // Example: expiration 0 never expires by time, and a DOWNLOADING entry whose file is gone
        // is not expired, since only DOWNLOADED checks the disk.
        return (expiration > 0 && System.currentTimeMillis() >= expiration)
                || (status == Status.DOWNLOADED && !downloadFile.exists());
    }

    public void save() {
        adapter.saveDownloadEntry(this);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
