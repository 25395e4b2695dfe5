/*
 * Parses a server-sent-event byte stream. inject splits the incoming bytes into lines on CR, LF or
 * CRLF and treats a blank line as the end of an event. flush then turns the collected lines into a
 * payload, keeps its id and retry value, and passes its data string to the ApiManager as an
 * ApiResponse. The connection reads lastEventId and retry back when it reconnects.
 */
package galnofen.android.impl.api.sse;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.api.ApiResponse;
import galnofen.android.impl.util.Logger;

public class SseBuffer  {

    private static final Logger LOGGER = Logger.getLogger(SseBuffer.class, "SSE");
     private static final Charset utf8 = Charset.forName("UTF-8");
    private final ByteArrayOutputStream buffer;
    private final ArrayList<String> payloadLines;
    private ArrayList<String> history;
    private SseDelimiterState state;
    private String lastEventId;
    private final ApiManager apiManager;
    /**
     * Reconnect delay in seconds; the connection multiplies it by 1000. It starts at 3.
     */
    private long retry;
    
    public SseBuffer(ApiManager apiManager) {
        this.buffer         = new ByteArrayOutputStream();
        this.payloadLines   = new ArrayList<String>();
        this.history        = new ArrayList<String>();
        this.state          = SseDelimiterState.other;
        this.apiManager     = apiManager;
        this.retry          = 3;
    }

    /**
     * Moves the current line's bytes into payloadLines. An empty line adds nothing, so blank lines
     * only drive the delimiter state.
     */
    private void flushLine() {
        if ( buffer.size() > 0) {
            try {
                // Bytes are decoded a whole line at a time, so a multi-byte UTF-8 character that
                // was split across two reads is still decoded correctly.
                payloadLines.add(buffer.toString("UTF-8"));
            }catch ( UnsupportedEncodingException e) {
                LOGGER.e(e);
            }
            buffer.reset();
        }
    }

    /**
     * Runs at each event boundary and on disconnect. With no lines, the payload has a null id and
     * null data and a retry of 0, so nothing changes.
     */
    public void flush() {
        final SsePayload payload    = new SsePayload(payloadLines);
        payloadLines.clear();
        // Updated only by events that carry an id line; otherwise the previous id is kept.
        if(payload.getIdentifier() != null) {
            lastEventId             = payload.getIdentifier();
        }
        // A zero retry, or a missing or unparsable retry line, keeps the previous delay.
        if(payload.getRetry() > 0) {
            retry                   = payload.getRetry();
        }
        // Events with no data line, such as one carrying only id or retry, dispatch nothing.
        if(payload.getData() != null){
            try {
                ApiResponse response = new ApiResponse();
                response.processResults(payload.getData());
                apiManager.handleApiResponse(response);
            } catch (Exception e) {
                LOGGER.w("failed to handle sse",e);
            }
        }
    }

    public String getLastEventId() {
        return lastEventId;
    }
    
    public long getRetry() {
        return retry;
    }
    
    /**
     * Each CR or LF byte closes the current line and advances the delimiter state; any other byte
     * is appended to the line and resets the state to other. The state is kept between calls, so a
     * delimiter split across reads still works. Example with "data: x\n\n": the first LF stores
     * "data: x" and moves other to lf, and the second LF finds lf and flushes. With "data:
     * x\r\n\r\n" the state goes other, cr, crlf, crlfcr, and the last LF flushes.
     */
    public void inject(final byte[] rawBytes) {
        for (byte b : rawBytes) {
            switch (b) {
            case 10: /* '\n' */
                flushLine();
                switch (state) {
                case other:
                    state = SseDelimiterState.lf;
                    break;
                case cr:
                    state = SseDelimiterState.crlf;
                    break;
                case crlfcr:
                case crlf:
                case lf:
                    flush();
                    state = SseDelimiterState.other;
                    break;
                }
                break;
            case 13: /* '\r' */
                flushLine();
                switch (state) {
                case crlfcr:
                case cr:
                    flush();
                    state = SseDelimiterState.other;
                    break;
                case crlf:
                    state = SseDelimiterState.crlfcr;
                    break;
                case lf:
                case other:
                    state = SseDelimiterState.cr;
                    break;
                }
                break;
            // Resetting to other means only consecutive line breaks can end an event.
            default:
                buffer.write(b);
                state = SseDelimiterState.other;
                break;
            }
        }
    }
    
    public void setLastEventId(String lastEventId) {
        this.lastEventId = lastEventId;
    }
    
    public void setRetry(long retry) {
        this.retry = retry;
    }
    
    /**
     * Folds one event's lines into fields. A later line for the same field replaces an earlier
     * one, so with several data lines only the last is kept. Lines matching no field prefix, such
     * as ones starting with ':', are ignored.
     */
    private class SsePayload {
        private String data;
        private String event;
        private String identifier;
        private long retry;
        
        public SsePayload(final ArrayList<String> lines) {
            for (String line : lines) {
                LOGGER.d("LINE: " + line);
                if (line.startsWith("id")) {
                    this.identifier = stripStringPrefix(line, "id");
                    continue;
                }
                if (line.startsWith("data")) {
                    this.data = stripStringPrefix(line, "data");
                    continue;
                }
                if (line.startsWith("event")) {
                    this.event = stripStringPrefix(line, "event");
                    continue;
                }
                if (line.startsWith("retry")) {
                    try {
                        // On a parse failure the value stays 0, which flush treats as "no retry
                        // given".
                        this.retry = Long.parseLong(stripStringPrefix(line, "retry"));
                    }catch (Exception e) {
                        LOGGER.w("cannot parse retry param");
                    }
                    continue;
                }
            }
        }
        /**
         * Removes the field name, an optional colon and the whitespace after it, then trims. For
         * example, "data: {\"a\":1}" becomes "{\"a\":1}".
         */
        private String stripStringPrefix(String str, String prefix) {
           return str.replaceFirst("^" + prefix + ":?\\s*", "").trim();
        }
        
        public String getData() {
            return this.data;
        }
        
        public String getEvent() {
            return this.event;
        }
        
        public String getIdentifier() {
            return this.identifier;
        }
        
        public long getRetry() {
            return this.retry;
        }
    }
    
    /**
     * Records which line-break bytes have been seen since the last ordinary byte, so a blank line
     * is recognized with CR, LF or CRLF endings.
     */
    enum SseDelimiterState {
        other, 
        cr, 
        lf, 
        crlf, 
        crlfcr;
    }
}
