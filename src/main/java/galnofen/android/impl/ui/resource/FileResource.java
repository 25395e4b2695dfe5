/*
 * Decodes a Base64 payload from a subclass, caches the bytes, and writes them once to a file under
 * the app cache directory so callers get a File handle. getFile calls installIfNeeded, which calls
 * getBytes, which calls the abstract getBase64. Subclasses may override getBytes to change the
 * payload before it is written.
 */
package galnofen.android.impl.ui.resource;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class FileResource implements Resource {

    /**
     * Cache of the decoded payload; it stays null until the first getBytes call.
     */
    private byte[] bytes;

    private File installIfNeeded(Context context) throws IOException {

        File installationDestDirectory = new File(context.getCacheDir(), "/.galnofen/5.7.2/tmp/res/");
        if (!installationDestDirectory.exists()) {
            installationDestDirectory.mkdirs();
        }

        File file = new File(installationDestDirectory, getName());
        // An existing non-empty file is reused as it is, so its content is never rewritten; only a
        // missing or zero-length file gets the bytes.
        if (!file.exists() || file.length() <= 0) {

            file.createNewFile();

            // If the file cannot be written, the empty file is still returned.
            if (file.canWrite()) {

                OutputStream out = null;
                try {
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    out.write(getBytes());
                }
                finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
        }

        return file;
    }

    public abstract String getBase64();

    public byte[] getBytes() {

        // An empty decoded array counts as not cached, so getBase64 is decoded again on the next
        // call.
        if (bytes == null || bytes.length <= 0) {
            bytes = Base64.decode(getBase64(), Base64.DEFAULT);
        }

        return bytes;
    }

    public File getFile(Context context) throws IOException {

        return installIfNeeded(context);
    }
}
