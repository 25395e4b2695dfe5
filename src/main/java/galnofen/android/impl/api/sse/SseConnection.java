/*
 * Keeps one streaming HTTP GET open to a single server-sent-event URI, on its own worker thread.
 * The worker builds a signed request, sends the buffer's last event id, and posts each chunk it
 * reads to the shared handler thread, where SseBuffer parses it. When the stream ends, the timeout
 * handler is asked to schedule a restart after the buffer's retry delay, and the state returns to
 * CONN_CLOSE. disconnect clears shouldRetry, which stops that restart loop.
 */
package galnofen.android.impl.api.sse;

import android.os.Build;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHeader;
import galnofen.android.impl.api.ApiParams;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.ApiRequest;
import galnofen.android.impl.api.ApiSessionManager;
import galnofen.android.impl.api.ApiURISelector;
import galnofen.android.impl.api.security.ApiCredential;
import galnofen.android.impl.api.security.HTTPBasicApiCredential;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.UUIDGenerator;
import galnofen.android.impl.vars.ModvarsManager;

public class SseConnection {

    private static final Logger LOGGER = Logger.getLogger(
            SseConnection.class, "SSE");

    private static final Charset utf8   = Charset.forName("UTF-8");

    private InputStream inputStream;
    private final String name;
    private final ApiSessionManager apiSessionManager;
    private final ModvarsManager modvarsManager;
    private final GalnofenContext context;
    private final Handler bufferHandler;
    private final SseBuffer buffer;
    private SseTimeoutHandler timeoutHandler;
    private final URI uri;
    /**
     * connect acts only while the state is CONN_CLOSE.
     */
    private ConnectionState connectionState = ConnectionState.CONN_CLOSE;
    /**
     * The current worker. start replaces it with a new thread on each attempt.
     */
    private Thread thread;
    /**
     * Cleared by disconnect and set again by connect. The timeout handler checks it before
     * restarting.
     */
    private boolean shouldRetry = true;

    enum ConnectionState {
        CONN_CLOSE, CONN_TIMEOUT, CONN_OPEN, CONN_TRYING
    };

    public SseConnection(
            final String name,
            final ApiSessionManager apiSessionManager,
            final ModvarsManager modvarsManager,
            final GalnofenContext context,
            final Handler bufferHandler,
            final SseBuffer buffer,
            final URI uri,
            final SseTimeoutHandler timeoutHandler
    ) {
        this.name               = name;
        this.apiSessionManager  = apiSessionManager;
        this.modvarsManager     = modvarsManager;
        this.context            = context;
        this.bufferHandler      = bufferHandler;
        this.buffer             = buffer;
        this.timeoutHandler     = timeoutHandler;
        this.uri                = uri;

        // Turns off HTTP keep-alive on API levels below Froyo. This is a process-wide system
        // property, not a per-connection setting.
        this.disableConnectionReuseIfNecessary();
    }

    /**
     * Closes the stream the worker reads from; an error while closing is only logged.
     */
    private void close() {
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
                LOGGER.d(e);
            }
        }
    }

    /**
     * Built fresh on each attempt, so the API session and modvars are current. The request is
     * routed only to this connection's URI with path "/", and it is signed with the HTTP Basic
     * credential so the Authorization header is included in getHeaders.
     */
    private ApiRequest createRequest() {
        final ApiRequest    request  = new ApiRequest();
        final ArrayList<URI>    listUri = new ArrayList<URI>();

        listUri.add(this.uri);

        request.setUriSelector(new ApiURISelector(listUri, "/", false));

        final ApiPayload    payload = new ApiPayload();

        payload.setApiVersion(Api.VERSION);
        payload.setApiId(UUIDGenerator.generateShortUUID());
        payload.setApiMethod("connectSse");
        payload.setApiHeader(new ApiHeader());
        payload.getApiHeader().setModvars(this.modvarsManager.getAll());
        payload.setApiParams(new ApiParams());

        request.setApiPayload(payload);

        payload.setApiSession(this.apiSessionManager.getApiSession());

        final ApiCredential cred = new HTTPBasicApiCredential(this.context);
        cred.signApiRequest(request);

        return request;
    }

    private void disableConnectionReuseIfNecessary() {
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive","false");
        }
    }

    /**
     * Moving to CONN_TRYING before start means a second call made while connecting does nothing.
     * The call also re-enables retries after an earlier disconnect.
     */
    public synchronized void connect() {
        if (this.connectionState == ConnectionState.CONN_CLOSE
                && !isAlive()) {
            LOGGER.d("Connecting: " + name);
            this.shouldRetry = true;
            setConnectionState(ConnectionState.CONN_TRYING);
            start();
        }
    }

    /**
     * Closing the stream is the only way a running worker is ended here. Clearing shouldRetry
     * stops the timeout handler from starting another worker.
     */
    public synchronized void disconnect() {
        this.shouldRetry = false;
        LOGGER.d("Disconnecting: " + name);
        if (isAlive()) {
            close();
        }
    }

    public synchronized ConnectionState getConnectionState() {
        return this.connectionState;
    }

    public synchronized InputStream getInputStream() {
        return inputStream;
    }

    public Runnable getRunnable() {
        return new Runnable() {
            @Override
            public void run() {
            if (getConnectionState() != ConnectionState.CONN_OPEN
                    || getConnectionState() != ConnectionState.CONN_TRYING) {
            try {
                LOGGER.d("Establishing Connection: " + name);
                setConnectionState(ConnectionState.CONN_TRYING);
                final ApiRequest req = createRequest();
                req.prepareHttpApiRequest();
                URL url = new URL(req.getUri().toString());

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only the connect phase is limited, to 3 seconds. Reads block until data arrives,
                // the stream ends, or it is closed.
                urlConnection.setConnectTimeout(3000);
                urlConnection.setRequestMethod("GET");

                for (Map.Entry<String, String> header : req.getHeaders()
                        .entrySet()) {
                    urlConnection.setRequestProperty(header.getKey(),
                            header.getValue());
                }

                // Sends the id of the last event received, so the server can resume after that
                // event.
                final String lastEventId = buffer.getLastEventId();
                if (lastEventId != null)
                    urlConnection.setRequestProperty("Last-Event-ID",
                            lastEventId);
                try {
                    InputStream inputStream = urlConnection.getInputStream();
                    setInputStream(inputStream);
                    try {
                        onConnect();
                        byte[] buf = new byte[1024];
                        int len = inputStream.read(buf);
                        while (len >= 0) {
                            // A copy is needed because buf is overwritten by the next read before
                            // the posted chunk is parsed on the handler thread.
                            byte[] aBuf = new byte[len];
                            System.arraycopy(buf, 0, aBuf, 0, len);
                            onRecievingBytes(aBuf);
                            len = inputStream.read(buf);
                        }
                    } catch (Exception ex) {
                        LOGGER.v(ex.getMessage());
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            LOGGER.d("Nothing do to, unable to close inputstream: "
                                    + name, e);
                        }
                    }
                } catch (Exception ex) {
                    LOGGER.v(ex.getMessage());
                } finally {
                    // This runs for a normal end of stream and for errors alike. It runs before
                    // onDisconnect, while the state is still OPEN or TRYING, so the handler sees
                    // CONN_TIMEOUT and schedules a restart. onDisconnect then resets the state to
                    // CONN_CLOSE.
                    onTimeout();
                }
            } catch (Exception e) {
                LOGGER.d("Connection Error: " + name, e);
            } finally {
                onDisconnect();
            }
            }
            }
        };
    }

    public URI getUri() {
        return this.uri;
    }

    /**
     * Returns false before the first start.
     */
    public boolean isAlive() {
        return (this.thread == null) ? false : this.thread.isAlive();
    }

    public void onConnect() {
        LOGGER.d("Connected: " + name);
        setConnectionState(ConnectionState.CONN_OPEN);
    }

    public void onDisconnect() {
        LOGGER.d("Disconnected: " + name);
        // Dispatches any lines that a blank line had not yet ended, as one final event.
        this.buffer.flush();
        setConnectionState(ConnectionState.CONN_CLOSE);
    }

    /**
     * Parsing runs on the handler thread, so event handling does not hold up reads, and chunks
     * keep their order. The worker is captured at post time so that a parse error interrupts the
     * thread that read the bytes, not a later restart. The error path also sets CONN_CLOSE.
     */
    public void onRecievingBytes(final byte[] bytes) {
        final Thread orginalThread = this.thread;
        this.bufferHandler.post(new Runnable() {
            public void run() {
                try {
                    buffer.inject(bytes);
                } catch (Exception e) {
                    LOGGER.d("Buffer error :" + name, e);
                    orginalThread.interrupt();
                    onDisconnect();
                }
            }
        });
    }

    public void onTimeout() {
        LOGGER.d("Timeout: " + name);
        // When the state is already CONN_CLOSE, for example after the buffer error path, no
        // restart is requested. Example: a retry of 3 passes 3000 ms.
        if (this.connectionState != ConnectionState.CONN_CLOSE) {
            setConnectionState(ConnectionState.CONN_TIMEOUT);
            if (this.timeoutHandler != null)
                this.timeoutHandler.onTimeout(this, this.buffer.getRetry()
                        * 1000);
        }
    }

    public synchronized void setConnectionState(
            ConnectionState connectionState) {
        this.connectionState = connectionState;
    }
    
    public synchronized void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public boolean shouldRetry() {
        return this.shouldRetry;
    }

    /**
     * A new Thread is created each time because a Java thread can run only once. The timeout
     * handler calls this directly, without changing connectionState first.
     */
    public synchronized void start() {
        if (!isAlive()) {
            this.thread = new Thread(getRunnable(), this.name + "-connection");
            this.thread.start();
        }
    }
}
