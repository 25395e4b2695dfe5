/*
 * Static helpers built on java.util.UUID; the short form writes the same random bits as one
 * unsigned number in a denser text.
 */
package galnofen.android.impl.util;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Random unique ids: a full UUID string, or a shorter id made of lowercase letters and digits that
 * is safe in file names, JSON and SQL.
 */
public class UUIDGenerator {

    private UUIDGenerator() {
    }

    /**
     * A random (type 4) UUID in its standard 36-character form, drawn from a secure random source.
     */
    public static String generateSecureUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * The 128 bits of a random UUID written in base 36, at most 25 characters.
     */
    public static String generateShortUUID() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bytes = ByteBuffer.allocate(16);
        bytes.putLong(uuid.getMostSignificantBits());
        bytes.putLong(uuid.getLeastSignificantBits());
        // Signum 1 reads the 16 bytes as unsigned, so the result is never negative. Since 36^24 <
        // 2^128 < 36^25 it takes at most 25 digits of 0-9 and a-z, and fewer when its leading
        // digits are zero, because nothing pads it.
        return new BigInteger(1, bytes.array()).toString(Character.MAX_RADIX);
    }

}
