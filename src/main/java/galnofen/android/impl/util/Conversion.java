/*
 * Hex and hashing helpers: both hash overloads feed data into a MessageDigest for the named
 * algorithm and render the digest as lowercase hex through convertStringToHex. Failures give a
 * null result rather than an exception.
 */
package galnofen.android.impl.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Conversion {
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static String convertStringToHex(byte[] raw) {
        final char[] hexChars = new char[raw.length * 2];
        for (int j = 0; j < raw.length; j++) {
            // The mask turns the signed byte into 0 to 255 so the shift and mask index HEX_CHARS
            // correctly; byte -1 becomes 255, giving "ff".
            int v = raw[j] & 0xFF;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String hash(File file, String algo) {
        String hash = null;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        DigestInputStream dis = null;

        try {
            MessageDigest md = MessageDigest.getInstance(algo);
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis, 1024);
            dis = new DigestInputStream(bis, md);
            byte[] buffer = new byte[1024];

            // DigestInputStream updates the digest with every byte read, so draining the stream in
            // 1024-byte chunks hashes the whole file.
            while (dis.read(buffer) != -1) {
                // reading feeds the digest
            }
            md = dis.getMessageDigest();
            byte[] data = md.digest();
            hash = convertStringToHex(data);
        }
        catch (Exception e) {
            // If opening fails, dis is still null, so the close in the finally block throws, is
            // caught there, and the method returns null.
            return null;
        }
        finally {
            try {
                // A failure in any close sets hash to null, so the method returns null even after
                // a digest was computed.
                dis.close();
                bis.close();
                fis.close();
            }
            catch (Exception e) {
                hash = null;
            }
        }
        return hash;
    }

    public static String hash(String string, String algo) {
        try {
            MessageDigest md = MessageDigest.getInstance(algo);
            // The text is hashed as its UTF-8 bytes, so the result does not depend on the
            // platform's default charset.
            byte[] data = string.getBytes("UTF-8");
            md.update(data, 0, data.length);
            return convertStringToHex(md.digest());
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
