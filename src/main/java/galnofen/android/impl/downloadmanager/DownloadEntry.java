/*
 * Read-only view of an Entry for callers, passing each query on to it.
 */
package galnofen.android.impl.downloadmanager;

import java.io.File;

import org.json.JSONObject;

public class DownloadEntry {

    private Entry entry;

    public DownloadEntry(Entry entry) {
        this.entry = entry;
    }

    public JSONObject getCargo() {
        // Callers always get a JSONObject. For an entry without cargo this is a fresh empty
        // object, so changes to it are not kept.
        if (entry.getCargo() == null) {
            return new JSONObject();
        } else {
            return entry.getCargo();
        }
    }

    public String getChecksum() {
        return entry.getChecksum();
    }

    public String getContentType() {
        return entry.getContentType();
    }

    public File getFile() {
        return entry.getDownloadFile();
    }

    public String getFileName() {
        return entry.getFileName();
    }

    public STATUS getStatus() {
        // Maps the status by name, so each value of the entry's status type needs a same-named
        // constant here, or valueOf throws IllegalArgumentException.
        return STATUS.valueOf(entry.getStatus().toString());
    }

    public String getUrl() {
        return entry.getUrl();
    }

    public boolean isExpired() {
        return entry.isExpired();
    }

    public enum STATUS {
        INIT, PAUSED, DOWNLOADING, DOWNLOADED, CANCELED
    }
}
