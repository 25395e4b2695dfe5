/*
 * Device helpers that give the processor count seen by the runtime and the full text of a file,
 * read line by line.
 */
package galnofen.android.impl.util;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DeviceInfo {
    public static int availableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static final String getDeviceInfoFromFile(String fileName) {
        String result = "";

        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile(fileName, "r");

            String load = null;
            while ((load = reader.readLine()) != null) {
                // Each line gets a trailing newline. On a read error the lines read so far are
                // returned, and a file that cannot be opened gives an empty string.
                result += load + "\n";
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            Stream.close(reader);
        }

        return result;
    }
}
