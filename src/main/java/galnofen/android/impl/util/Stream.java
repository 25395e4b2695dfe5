/*
 * Closes a stream, accepting null; only IOException is swallowed, so an unchecked exception thrown
 * by close still reaches the caller.
 */
package galnofen.android.impl.util;

import java.io.Closeable;
import java.io.IOException;

public class Stream {
    /** Closes the stream if there is one, ignoring a failure to close. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (IOException e) {
                // nothing left to do with a stream that fails to close
            }
        }
    }
}
