/*
 * Holds an attachment's file name, URL and checksum together with a JSON cargo.
 */
package galnofen.android.impl;

import org.json.JSONObject;

public class Attachment {

    private final String url;
    private final String checksum;
    private final String fileName;
    private final transient JSONObject cargo;

    public Attachment(String filename, String url, String checksum, JSONObject cargo) {
        this.url = url;
        this.checksum = checksum;
        this.fileName = filename;
        // A null cargo becomes an empty object, so getCargo never returns null.
        this.cargo = cargo == null ? new JSONObject() : cargo;
    }

    public JSONObject getCargo() {
        return this.cargo;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

}
