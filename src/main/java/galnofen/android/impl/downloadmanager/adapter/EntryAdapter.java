/*
 * Storage contract for Entry objects, keyed by file name: the adapter creates and loads entries
 * bound to itself, and those entries call back into it to save or delete.
 */
package galnofen.android.impl.downloadmanager.adapter;

import galnofen.android.impl.downloadmanager.Entry;

import org.json.JSONObject;

/**
 * Keeps the download entries, one per file name, across restarts.
 */
public interface EntryAdapter {

    /**
     * Creates and stores a new entry in status INIT, replacing any stored under the file name.
     */
    Entry createDownloadEntry(String fileName, String url, String checksum, JSONObject cargo);

    /**
     * Removes only the stored record for the entry's file name; Entry.delete removes the
     * downloaded bytes itself before calling this.
     */
    void deleteDownloadEntry(Entry entry);

    /**
     * @return the file names of all stored entries
     */
    String[] getFileNames();

    /**
     * @return the stored entry, or {@code null} when there is none
     */
    Entry loadDownloadEntry(String fileName);

    void saveDownloadEntry(Entry entry);
}
