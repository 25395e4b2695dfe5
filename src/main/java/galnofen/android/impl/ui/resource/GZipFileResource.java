/*
 * Treats the decoded Base64 payload as gzip data and returns the inflated bytes, so the file that
 * FileResource writes holds the uncompressed content.
 */
package galnofen.android.impl.ui.resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public abstract class GZipFileResource extends FileResource {

    @Override
    public byte[] getBytes() {
        // Any failure while inflating is caught below and leaves this empty array as the result,
        // so a bad payload yields zero bytes rather than an exception.
        byte[] result = new byte[] {};

        try {

            byte[] zipped = super.getBytes();

            GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(
                zipped, 0, zipped.length));

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            int b = 0;
            // Copies one byte at a time until read returns -1 at the end of the stream.
            while (b != -1) {
                b = gzipInputStream.read();
                if (b != -1) {
                    byteArrayOutputStream.write(b);
                }
            }
            gzipInputStream.close();
            byteArrayOutputStream.close();

            result = byteArrayOutputStream.toByteArray();

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
