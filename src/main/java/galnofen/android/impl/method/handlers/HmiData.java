/*
 * Collects the numbered pieces of a chunked message for one method. injectData stores each piece
 * at its index only once, isDone reports when every slot is filled, and toString joins the pieces
 * in index order.
 */
package galnofen.android.impl.method.handlers;

import java.util.concurrent.atomic.AtomicInteger;

public class HmiData {
    private final String method;
    private final String[] data;
    private final AtomicInteger count = new AtomicInteger();

    public HmiData(int total, String method) {
        this.method = method;
        data = new String[total];
    }

    public String getMethod() {
        return method;
    }

    public void injectData(int idx, String datum) {
        // A repeated index is ignored, so duplicates never raise the count. An index outside 0 to
        // total-1 throws ArrayIndexOutOfBoundsException.
        if (data[idx] == null) {
            data[idx] = datum;
            count.incrementAndGet();
        }
    }

    public boolean isDone() {
        return data.length == count.get();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0 ; i < data.length ; i ++) {
            // Slots not yet filled are appended as the text "null".
            buffer.append(data[i]);
        }
        return buffer.toString();
    }
}
