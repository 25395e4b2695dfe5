/*
 * Thin wrapper over java.util.Base64. Encoding picks the basic or the MIME encoder by flag, and
 * decoding always uses the MIME decoder, so input is accepted with or without line breaks.
 */
package util;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's bundled Base64 encoder, used where {@code android.util.Base64} is not available.
 * The flag says whether the output is broken into lines of 76 characters.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * With the flag set, lines of 76 characters end in CRLF and no separator follows the last
     * line; both encoders pad with '='. Example: the three bytes of "Man" give "TWFu" either way.
     */
    public static byte[] encodeToByte(byte[] bytes, boolean lineSeparator) {
        return encoder(lineSeparator).encode(bytes);
    }

    public static String encodeToString(byte[] bytes, boolean lineSeparator) {
        return new String(encodeToByte(bytes, lineSeparator), StandardCharsets.US_ASCII);
    }

    /** Decodes standard Base64, skipping line breaks and other characters outside the alphabet. */
    public static byte[] decode(String encoded) {
        // Malformed padding still throws IllegalArgumentException.
        return java.util.Base64.getMimeDecoder().decode(encoded);
    }

    private static java.util.Base64.Encoder encoder(boolean lineSeparator) {
        return lineSeparator ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder();
    }
}
