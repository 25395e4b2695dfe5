/*
 * Sends one API request as a JSON POST and passes the outcome to listeners. execute builds the
 * payload and headers from the ApiRequest and writes them to an HttpURLConnection. It reads the
 * reply into a new ApiResponse, unzipping it when its first two bytes match the gzip magic, and
 * maps the status code to success or failure. Every failure goes through fallback, which runs
 * execute again while the request's URI selector has more entries, and otherwise records the error
 * and calls failCallback. Listener notices run on the Handler's thread when one is set, and
 * otherwise on the calling thread.
 */
package galnofen.android.impl.api;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ApiException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.task.Task;
import galnofen.android.impl.util.Logger;

public class Api extends Task {

    /**
     * Maximum number of errors in the error history queue.
     */
    public static final int MAX_ERROR_HISTORY_SIZE = 3;

    //default api version for galnofen service
    public static final String DEBUG_SERVER = "http://api-test.example/api/v10/";
    public static final String FALLBACK_PRODUCTION_SERVER = "https://api-fallback.example/v10/";
    public static final String PRODUCTION_SERVER = "https://api-primary.example/v10/";
    public static final String VERSION = "10";
    /**
     * Connect timeout in milliseconds, applied only to establishing the connection.
     */
    public static final int    CONN_TIMEOUT = 5000;
    public static final String AGENT_VERSION = "5.7.2";

    public static final String CHARSET_STRING = "UTF-8";
    public static final Charset CHARSET = Charset.forName(CHARSET_STRING);
    private static Logger log = new Logger(Api.class, "API");

    /**
     * Built once when the class loads. A non-empty debugUrl entry in the context metadata gives
     * that URI alone. Otherwise, or if reading the metadata throws for any reason, the list holds
     * the primary server followed by the fallback server.
     */
    private static final List<URI> defaultUrlList = new ArrayList<URI>() {

        {

            try {
                String debug = GalnofenInternal.getInstance().getGalnofenContext().getMetadata().getString("galnofen.android.api.debugUrl");
                if (null != debug && !debug.equals(""))
                    add(URI.create(debug));
                else {
                    add(URI.create(PRODUCTION_SERVER));
                    add(URI.create(FALLBACK_PRODUCTION_SERVER));
                }
            } catch (Exception e) {
                add(URI.create(PRODUCTION_SERVER));
                add(URI.create(FALLBACK_PRODUCTION_SERVER));
            }
        }
    };

    /**
     * Peeks at the first two bytes and pushes them back, so the returned stream starts from the
     * first byte whether or not it is wrapped.
     */
    public static InputStream decompressStream (InputStream inputStream) throws IOException {

        PushbackInputStream pushbackInputStream = new PushbackInputStream(inputStream, 2);
        byte[] signature = new byte[2];
        int read = pushbackInputStream.read(signature);
        if (read > 0)
            pushbackInputStream.unread(signature, 0, read);
        // The bytes are combined little-endian: 0x1f then 0x8b give 0x1f | 0x8b00 = 0x8b1f, which
        // equals GZIP_MAGIC. An empty stream leaves both bytes zero, giving 0, so that stream is
        // returned unwrapped.
        int header = (int) signature[0] & 0xff | ((int) signature[1] << 8) & 0xff00;
        if (header == GZIPInputStream.GZIP_MAGIC)
            return new GZIPInputStream(pushbackInputStream);
        return pushbackInputStream;
    }

    /**
     * Returns the shared static list itself, so changes made through it affect every caller.
     */
    public static List<URI> getDefaultUrls () {
        return defaultUrlList;
    }

    private ApiRequest apiRequest;
    private ApiResponse apiResponse;
    private ApiSessionManager apiSessionManager;
    /**
     * addListener keeps this list free of duplicates and nulls, and failCallback empties it as it
     * notifies.
     */
    private ArrayList<ApiListener> listeners = new ArrayList<ApiListener>();
    private HashMap<String, Object> objectTags;
    /**
     * Holds the last MAX_ERROR_HISTORY_SIZE failures, oldest first.
     */
    private ArrayList<GalnofenException> exceptions;
    private GalnofenContext galnofenContext;

    /**
     * When null, listener notices run synchronously on the thread that reports the result.
     */
    private Handler handler;

    public Api(GalnofenContext context) {
        super();
        this.objectTags = new HashMap<String, Object>();
        this.exceptions = new ArrayList<GalnofenException>(MAX_ERROR_HISTORY_SIZE);
        this.galnofenContext = context;
    }

    public void addListener (ApiListener listener) {
        if (listener != null) {
            // Duplicates are found with equals, so a listener added twice is notified once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            log.d("Listeners cannot be null");
        }
    }

    @TargetApi(9)
    @Override
    public void execute () {
        Throwable exception = null;
        try {
            ApiRequest request = getApiRequest();
            request.prepareHttpApiRequest();
            apiResponse = new ApiResponse();

            HashMap<String, String> headers = request.getHeaders();

            String payload = request.getPayload();

            byte[] buffer = null;
            // Before Froyo, HTTP keep-alive is switched off through a system property, which
            // affects every later connection in the process.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                System.setProperty("http.keepAlive", "false");
            }
            // String.getBytes(Charset) exists only from API 9, so older versions encode by charset
            // name. Both branches yield the UTF-8 bytes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                buffer = payload.getBytes("UTF-8");
            } else {
                buffer = payload.getBytes(CHARSET);
            }

            URI uri = request.getUri();
            URL url = new URL(uri.toString());

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            log.v("REQUEST: %s %s %s", apiRequest.getApiPayload().getApiMethod(), uri, payload);

            int code = 0;
            StringBuilder json = new StringBuilder();
            String message = null;
            try {
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(CONN_TIMEOUT);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                // The body length is fixed to the UTF-8 byte count of the payload, so the bytes
                // written must add up to exactly that many.
                urlConnection.setFixedLengthStreamingMode(buffer.length);
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream()));
                // Write failures are only logged, and the writer is closed either way before the
                // response is requested.
                try {
                    writer.write(payload);
                } catch (Exception e) {
                    log.w("Unable to write to http connection", e);
                } finally {
                    if (writer != null) {
                        writer.close();
                    }
                }
                urlConnection.connect();
                // getResponseCode returns the status even for error replies, but getInputStream
                // then throws, which the outer catch logs. The code and message already read are
                // kept.
                code = urlConnection.getResponseCode();
                message = urlConnection.getResponseMessage();
                InputStream inputStream = urlConnection.getInputStream();
                inputStream = decompressStream(inputStream);
                BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
                try {
                    String line = "";
                    while (null != (line = rd.readLine())) {
                        json.append(line);
                    }
                } catch (Exception e) {
                    log.w("Unable to read from http connection", e);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (rd != null) {
                        rd.close();
                    }
                }
            } catch (Exception e) {
                // Connection errors are logged rather than rethrown, so a failed attempt goes on
                // to the checks below with status 0 and an empty body.
                log.w("http connection error", e);
            } finally {
                urlConnection.disconnect();
            }

            apiResponse.setStatusCode(code);

            String results = json.toString();
            log.v("RESPONSE: %s %s %s", apiRequest.getApiPayload().getApiMethod(), uri, results);

            // The whole reply is passed as one string joined without line breaks, since readLine
            // drops them.
            apiResponse.processResults(results);

            // An error object in the reply payload counts as failure even when the HTTP status is
            // 200.
            if (apiResponse.getApiPayload() != null && apiResponse.getApiPayload().getApiError() != null) {
                throw ExceptionManager.newException(ApiException.class, "Api Failed. System error.");
            }

            // Statuses 200, 201, 202, 301 and 302 count as success. Anything else, including 0
            // from a failed connection, is thrown as an ApiException and so reaches fallback.
            switch (apiResponse.getStatusCode()) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_ACCEPTED:
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    successCallback(apiResponse);
                    break;
                default:
                    log.d("API ERROR %s \n", message);
                    throw ExceptionManager.newException(ApiException.class,
                            " api error with status code " + message);
            }
        } catch (Throwable e) {
            // Every failure, including the ApiExceptions thrown above, is wrapped as a
            // GalnofenException and handed to fallback, which may run execute again before this
            // call returns.
            fallback(ExceptionManager.newException(GalnofenException.class, e));
            exception = e;
        }
        if (exception != null) {
            log.d(exception);
        }
    }

    /**
     * Records the failure in the error history and informs every listener with that history;
     * each listener is removed once informed.
     *
     * @param e : GalnofenException error.
     */
    public void failCallback (final GalnofenException e) {

        // Keeps at most MAX_ERROR_HISTORY_SIZE entries by dropping the oldest: after four failures
        // the list holds the second, third and fourth.
        if (exceptions.size() >= MAX_ERROR_HISTORY_SIZE) {
            exceptions.remove(0);
        }
        exceptions.add(e);
        final Api api = this;
        Runnable runnable = new Runnable() {

            @Override
            public void run () {
                Iterator<ApiListener> i = listeners.iterator();
                while (i.hasNext()) {
                    ApiListener listener = i.next();
                    // Each listener is removed before it is called, so it hears of one failure at
                    // most, and no later result reaches it unless it is added again.
                    i.remove();
                    try {
                        listener.apiFailed(api, exceptions);
                    } catch (Exception ex) {
                        log.d(ex);
                    }
                }
            }
        };

        // With a Handler the notices run later on its thread; without one they run before this
        // method returns.
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void fallback (GalnofenException e) {
        // While the selector has a next URI, execute runs again on this thread, and only when none
        // is left does the failure reach listeners. A null selector fails at once.
        if (null != apiRequest.getUriSelector() &&
                apiRequest.getUriSelector().hasNext()) {
            execute();
        } else {
            failCallback(e);
        }
    }

    public ApiRequest getApiRequest () {
        if (apiRequest == null) {
            apiRequest = new ApiRequest();
        }
        return apiRequest;
    }

    public ApiResponse getApiResponse () {
        return apiResponse;
    }

    public ApiSessionManager getApiSessionManager () {
        return apiSessionManager;
    }

    public ArrayList<GalnofenException> getExceptions () {
        return exceptions;
    }

    Handler getHandler () {
        return handler;
    }

    public GalnofenContext getGalnofenContext () {
        return galnofenContext;
    }

    @Override
    public String getName () {
        // Built from the request payload's api id, so a request must be set before this is called.
        return "api:" + apiRequest.getApiPayload().getApiId();
    }

    /**
     * Returns null both for keys never tagged and for keys tagged with null.
     */
    public Object getTag (String key) {
        return objectTags.containsKey(key) ? objectTags.get(key) : null;
    }

    public void removeAllListeners () {
        listeners.clear();
    }

    public Api setApiRequest (ApiRequest apiRequest) {
        this.apiRequest = apiRequest;
        return this;
    }

    public void setApiResponse (ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public void setApiSessionManager (ApiSessionManager sessionManager) {
        this.apiSessionManager = sessionManager;
    }

    void setHandler (Handler handler) {
        this.handler = handler;
    }

    /**
     * Unlike failCallback, this leaves listeners registered, so the same Api can notify them
     * again.
     */
    public void successCallback (final ApiResponse response) {
        final Api api = this;
        Runnable runnable = new Runnable() {

            @Override
            public void run () {
                Iterator<ApiListener> i = listeners.iterator();
                while (i.hasNext()) {
                    ApiListener listener = i.next();
                    try {
                        listener.apiSuccess(api);
                    } catch (Exception ex) {
                        log.d(ex);
                    }
                }
            }
        };

        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public String toString () {
        return getApiRequest() != null ? getApiRequest().toString() : "Api Request not Found!";
    }

    public Api withListeners (ApiListener... listeners) {
        for (ApiListener listener : listeners) {
            addListener(listener);
        }
        return this;
    }

    /**
     * Returns this so tags can be chained. A repeated key replaces the earlier object.
     */
    public Api withTag (String tag, Object object) {
        this.objectTags.put(tag, object);
        return this;
    }
}
