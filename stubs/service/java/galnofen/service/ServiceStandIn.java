// Stand-in for the SDK's HTTP API service (the server that galnofen.android.impl.api.Api and
// ApiManager POST to) and its server-sent-event stream (the one galnofen.android.impl.api.sse
// reads). An in-memory JDK HTTP server on 127.0.0.1 that answers each API method from the request
// and from what earlier requests stored; the envars it serves come from
// galnofen/service/envars.json on the class path.
package galnofen.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers {@code POST /api/v10/<method>/} with {@code {"results":[{"id","method","params"[,"error"]}],
 * "session":{...}}}, one result for the called method followed by any results queued with
 * {@link #push(String, JSONObject)}. A request signed with another app secret gets the top-level
 * {@code UNAUTHORIZED_ACCESS} error. The answer to init carries a {@code configSseApiConnector} result
 * naming the install's event stream, {@code GET /events/<installId>/<init>}.
 */
public class ServiceStandIn {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18931;
    public static final String PATH = "/api/v10/";
    public static final String BASE_URL = "http://" + HOST + ":" + PORT + PATH;
    public static final String DEFAULT_APP_SECRET = "galnofen-example-secret";
    public static final String ENVARS_RESOURCE = "/galnofen/service/envars.json";
    /** Pages served with GET from the data folder, for the web views the API answers point at. */
    public static final String PAGES_PATH = "/pages/";
    /** Event streams, one for each init an install passed. */
    public static final String EVENTS_PATH = "/events/";

    /**
     * Answers one API method: takes the request params and the stand-in's state, returns the
     * result params (null counts as empty) or throws {@link Failure} for an error result.
     */
    public interface Method {
        JSONObject answer(JSONObject params, State state) throws Exception;
    }

    /**
     * An error result: {@code {"type","subType","shouldRetry"}}.
     */
    public static class Failure extends Exception {
        private final String type;
        private final String subType;
        private final boolean shouldRetry;

        public Failure(String type, String subType, boolean shouldRetry) {
            super(type + "." + subType);
            this.type = type;
            this.subType = subType;
            this.shouldRetry = shouldRetry;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("type", type).put("subType", subType).put("shouldRetry", shouldRetry);
        }

        /** Result params sent with the error (by default those the method's error answers carry, see handleErrors). */
        private JSONObject params;

        public Failure withParams(JSONObject params) {
            this.params = params;
            return this;
        }
    }

    /**
     * What the method handlers read and write: named buckets of stored data, the envars served,
     * the results queued for the next answer and the request being answered.
     */
    public static class State {
        private final JSONObject buckets = new JSONObject();
        private final List<JSONObject> pushed = new ArrayList<JSONObject>();
        private JSONObject envars;
        private JSONObject request = new JSONObject();
        private int pushCount;

        /** The stored data under this name, made empty on first use. */
        public synchronized JSONObject bucket(String name) {
            JSONObject bucket = buckets.optJSONObject(name);
            if (bucket == null) {
                bucket = new JSONObject();
                put(buckets, name, bucket);
            }
            return bucket;
        }

        /** The header of the request being answered, never null. */
        public synchronized JSONObject header() {
            JSONObject header = request.optJSONObject("header");
            return header != null ? header : new JSONObject();
        }

        /** The install id in the current request's header ({@code user.installId}), or "". */
        public synchronized String installId() {
            JSONObject user = header().optJSONObject("user");
            return user != null ? user.optString("installId", "") : "";
        }

        /** The record kept for the current request's install, in bucket "installs". */
        public synchronized JSONObject install() {
            JSONObject installs = bucket("installs");
            JSONObject install = installs.optJSONObject(installId());
            if (install == null) {
                install = new JSONObject();
                put(installs, installId(), install);
            }
            return install;
        }

        public synchronized JSONObject envars() {
            return envars;
        }

        public synchronized void setEnvars(JSONObject envars) {
            this.envars = envars;
        }

        /** Fingerprint of the served envars, as the client keeps it in envarsFp. */
        public synchronized JSONObject envarsFingerprint() {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(envars.toString().getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
                return new JSONObject().put("envars", hex.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * The getEnvars result params: the envars and their fingerprint, with the one the client
         * sent in its header as the old fingerprint.
         */
        public synchronized JSONObject envarsParams() throws JSONException {
            JSONObject fp = new JSONObject().put("new", envarsFingerprint());
            JSONObject old = header().optJSONObject("envarsFp");
            if (old != null) {
                fp.put("old", old);
            }
            return new JSONObject().put("envars", new JSONObject(envars.toString())).put("envarsFp", fp);
        }

        /** True when the current request's header carries the fingerprint of the served envars. */
        public synchronized boolean clientHasEnvars() {
            JSONObject old = header().optJSONObject("envarsFp");
            return old != null && old.toString().equals(envarsFingerprint().toString());
        }

        /** Queues a result for a method the client didn't call; it goes out with the next answer. */
        public synchronized void push(String method, JSONObject params) {
            pushed.add(result(method, params));
        }

        /** A result for a method the client didn't call, under the next push id. */
        synchronized JSONObject result(String method, JSONObject params) {
            JSONObject result = new JSONObject();
            put(result, "id", "push-" + (++pushCount));
            put(result, "method", method);
            put(result, "params", params != null ? params : new JSONObject());
            return result;
        }

        synchronized List<JSONObject> drainPushed() {
            List<JSONObject> results = new ArrayList<JSONObject>(pushed);
            pushed.clear();
            return results;
        }

        synchronized void setRequest(JSONObject request) {
            this.request = request;
        }
    }

    private final String appSecret;
    private final State state = new State();
    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final Map<String, Method> errorAnswers = new HashMap<String, Method>();
    private final List<JSONObject> received = new ArrayList<JSONObject>();
    private final Map<String, Integer> answered = new HashMap<String, Integer>();
    private final Map<String, HttpHandler> contexts = new HashMap<String, HttpHandler>();
    private JSONObject geoIpLocation;
    private long sessionTs;
    /** The event stream path of the install that passed init last, and its results while it is open. */
    private String streamPath;
    private BlockingQueue<JSONObject> stream;
    private HttpServer server;
    private ExecutorService executor;

    public ServiceStandIn() {
        this(DEFAULT_APP_SECRET);
    }

    /**
     * @param appSecret the only app secret whose requests are answered
     */
    public ServiceStandIn(String appSecret) {
        this.appSecret = appSecret;
        state.setEnvars(readEnvars());

        handle("init", new Method() {
            @Override
            public JSONObject answer(JSONObject params, State state) throws Exception {
                JSONObject install = state.install();
                JSONObject result = new JSONObject();
                // Echoing the install timestamp acknowledges the install.
                if (params.has("newInstall")) {
                    install.put("newInstall", params.getLong("newInstall"));
                    install.put("firstInstallTime", params.optLong("firstInstallTime"));
                    result.put("newInstall", params.getLong("newInstall"));
                }
                if (params.has("upgradeInstall")) {
                    install.put("upgradeInstall", params.get("upgradeInstall"));
                }
                install.put("plugins", params.optJSONArray("plugins"));
                install.put("inits", install.optInt("inits") + 1);
                if (!state.clientHasEnvars()) {
                    state.push("getEnvars", state.envarsParams());
                }
                // Each start of the app gets a stream of its own.
                streamPath = EVENTS_PATH + state.installId() + "/" + install.getInt("inits");
                stream = null;
                JSONObject channel = new JSONObject().put("enabled", true)
                        .put("listenUrl", "http://" + HOST + ":" + PORT + streamPath);
                state.push("configSseApiConnector", new JSONObject().put("channels", new JSONObject().put("ekho", channel)));
                return result;
            }
        });
        handle("initPhase2", new Method() {
            @Override
            public JSONObject answer(JSONObject params, State state) throws Exception {
                state.install().put("user", state.header().optJSONObject("user"));
                return new JSONObject();
            }
        });
        handle("getEnvars", new Method() {
            @Override
            public JSONObject answer(JSONObject params, State state) throws Exception {
                return state.envarsParams();
            }
        });
        handle("ageRatingSetActive", new Method() {
            @Override
            public JSONObject answer(JSONObject params, State state) throws Exception {
                String ageRating = params.optString("ageRating", null);
                if (ageRating == null) {
                    throw new Failure("ILLEGAL_ARGUMENT", "AGE_RATING_MISSING", false);
                }
                JSONObject stored = state.bucket("ageRating");
                stored.put("ageRating", ageRating);
                stored.put("ts", params.optLong("ts"));
                stored.put("installId", state.installId());
                return new JSONObject().put("ageRating", ageRating).put("ts", params.optLong("ts"));
            }
        });
        handle("setInstallReferrer", new Method() {
            @Override
            public JSONObject answer(JSONObject params, State state) throws Exception {
                JSONObject stored = state.bucket("installReferrer");
                JSONArray names = params.names();
                for (int i = 0; names != null && i < names.length(); i++) {
                    String name = names.getString(i);
                    if (!name.equals("retry")) {
                        stored.put(name, params.get(name));
                    }
                }
                return new JSONObject(stored.toString());
            }
        });
        handle("nop", new Method() {
            @Override
            public JSONObject answer(JSONObject params, State state) throws Exception {
                return new JSONObject();
            }
        });
        CoreMethods.install(this);
        MessagingMethods.install(this);
        IapMethods.install(this);
        WebViewMethods.install(this);
        PushMethods.install(this);
    }

    private static JSONObject readEnvars() {
        try (InputStream in = ServiceStandIn.class.getResourceAsStream(ENVARS_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(ENVARS_RESOURCE + " not on the class path");
            }
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + ENVARS_RESOURCE, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds or replaces the handler of an API method. */
    public synchronized void handle(String method, Method handler) {
        methods.put(method, handler);
    }

    /** Adds or replaces what the method's error answers carry as params when the error gives none (by default none). */
    public synchronized void handleErrors(String method, Method params) {
        errorAnswers.put(method, params);
    }

    /** Serves requests under a path of their own beside the API (for instance files on loopback). */
    public synchronized void addContext(String path, HttpHandler handler) {
        contexts.put(path, handler);
        if (server != null) {
            server.createContext(path, handler);
        }
    }

    public State state() {
        return state;
    }

    /**
     * Sends a result for a method the client didn't call over the event stream of the install that
     * passed init last if it is open, else queues it for the next answer.
     */
    public synchronized void push(String method, JSONObject params) {
        if (stream != null) {
            stream.add(state.result(method, params));
        } else {
            state.push(method, params);
        }
    }

    /** True while the install that passed init last has its event stream open. */
    public synchronized boolean streaming() {
        return stream != null;
    }

    /** Sends {@code session.locale} with every answer from now on (null stops it). */
    public synchronized void setGeoIpLocation(String ipCountry, String ipCity, String ipRegion) {
        geoIpLocation = ipCountry == null ? null : new JSONObject();
        if (geoIpLocation != null) {
            put(geoIpLocation, "ipCountry", ipCountry);
            put(geoIpLocation, "ipCity", ipCity);
            put(geoIpLocation, "ipRegion", ipRegion);
        }
    }

    /** Copies of every request payload received, in order. */
    public synchronized List<JSONObject> received() {
        return new ArrayList<JSONObject>(received);
    }

    /** The request payloads received for one method, in order. */
    public synchronized List<JSONObject> received(String method) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject payload : received) {
            if (method.equals(payload.optString("method"))) {
                list.add(payload);
            }
        }
        return list;
    }

    /** The method of every request received, in order. */
    public synchronized List<String> receivedMethods() {
        List<String> list = new ArrayList<String>();
        for (JSONObject payload : received) {
            list.add(payload.optString("method"));
        }
        return list;
    }

    /** How many requests for this method have been answered (authorised or not). */
    public synchronized int answered(String method) {
        Integer count = answered.get(method);
        return count != null ? count : 0;
    }

    /** Waits until at least {@code count} requests for the method have been answered. */
    public synchronized boolean await(String method, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (answered(method) < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.createContext(PATH, this::exchange);
        server.createContext(PAGES_PATH, this::page);
        server.createContext(EVENTS_PATH, this::events);
        for (Map.Entry<String, HttpHandler> context : contexts.entrySet()) {
            server.createContext(context.getKey(), context.getValue());
        }
        // Open event streams each hold a thread.
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, null);
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            JSONObject payload;
            try {
                payload = new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(exchange, 400, null);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String method = payload.optString("method", "");
            if (!path.equals(PATH + method + "/")) {
                send(exchange, 404, null);
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null) {
                auth = payload.optString("auth", null);
            }
            JSONObject answer = answer(payload, auth);
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            synchronized (this) {
                answered.put(method, answered(method) + 1);
                notifyAll();
            }
        } catch (Exception e) {
            send(exchange, 500, null);
        } finally {
            exchange.close();
        }
    }

    /** GET /pages/NAME.html answers the data file galnofen/service/NAME.html. */
    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PAGES_PATH.length());
        try (InputStream in = name.matches("[A-Za-z0-9_-]+\\.html") ? getClass().getResourceAsStream("/galnofen/service/" + name) : null) {
            byte[] body = in != null ? readAll(in) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(in != null ? 200 : 404, in != null ? body.length : -1);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /**
     * GET on the event stream path of the install that passed init last: keeps the answer open
     * (chunked, never gzipped) and writes each result pushed for it as one event, and a comment
     * line every second so that a client closing the stream is not kept waiting.
     */
    private void events(HttpExchange exchange) throws IOException {
        BlockingQueue<JSONObject> queue = new LinkedBlockingQueue<JSONObject>();
        try {
            synchronized (this) {
                if (!authorized(exchange.getRequestHeaders().getFirst("Authorization")) || !"GET".equals(exchange.getRequestMethod())
                        || !exchange.getRequestURI().getPath().equals(streamPath)) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                stream = queue;
            }
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            while (true) {
                JSONObject result = queue.poll(1, TimeUnit.SECONDS);
                String event = result == null ? ": ping\n\n" : "id: " + result.getString("id") + "\ndata: "
                        + new JSONObject().put("results", new JSONArray().put(result)) + "\n\n";
                out.write(event.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | InterruptedException | JSONException e) {
            // The client closed the stream or the stand-in stopped.
        } finally {
            synchronized (this) {
                if (stream == queue) {
                    stream = null;
                }
            }
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The answer to one request payload: a top-level error for bad credentials, otherwise the
     * method's result, the queued results and the session.
     */
    synchronized JSONObject answer(JSONObject payload, String auth) throws Exception {
        received.add(new JSONObject(payload.toString()));
        if (!authorized(auth)) {
            return new JSONObject().put("error", new JSONObject().put("type", "UNAUTHORIZED_ACCESS")
                    .put("subType", "BAD_CREDENTIALS").put("shouldRetry", false));
        }
        state.setRequest(payload);
        String method = payload.optString("method", "");
        JSONObject params = payload.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }

        JSONObject result = new JSONObject().put("id", payload.optString("id", "")).put("method", method);
        JSONObject resultParams = new JSONObject();
        Method handler = methods.get(method);
        try {
            if (handler == null) {
                throw new Failure("ILLEGAL_STATE", "UNKNOWN_METHOD", false);
            }
            JSONObject computed = handler.answer(params, state);
            if (computed != null) {
                resultParams = computed;
            }
        } catch (Failure f) {
            result.put("error", f.toJson());
            resultParams = f.params != null ? f.params : errorParams(method, params);
        } catch (Exception e) {
            result.put("error", new JSONObject().put("type", "ILLEGAL_STATE").put("subType", "SERVER_ERROR")
                    .put("shouldRetry", false));
            resultParams = errorParams(method, params);
        }
        // Callback-based calls find their callback again through the cargo they sent.
        if (params.has("cargo") && !resultParams.has("cargo")) {
            resultParams.put("cargo", params.get("cargo"));
        }
        result.put("params", resultParams);

        JSONArray results = new JSONArray().put(result);
        for (JSONObject pushed : state.drainPushed()) {
            results.put(pushed);
        }
        return new JSONObject().put("results", results).put("session", session());
    }

    private JSONObject errorParams(String method, JSONObject params) throws Exception {
        Method answer = errorAnswers.get(method);
        return answer != null ? answer.answer(params, state) : new JSONObject();
    }

    /**
     * Accepts {@code GALNOFEN <base64(appId$appSecret$packageName)>} (URL-safe or plain Base64)
     * whose secret is the accepted one.
     */
    private boolean authorized(String auth) {
        if (auth == null || !auth.startsWith("GALNOFEN ")) {
            return false;
        }
        String token = auth.substring("GALNOFEN ".length()).trim().replace('+', '-').replace('/', '_');
        String decoded;
        try {
            decoded = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int first = decoded.indexOf('$');
        int last = decoded.lastIndexOf('$');
        return first >= 0 && last > first && decoded.substring(first + 1, last).equals(appSecret);
    }

    /**
     * The session: a timestamp newer than any sent before, the install's cookies and the member it
     * is signed in as (both made on its first answer) and, if set, the geo IP location.
     */
    private JSONObject session() throws JSONException {
        sessionTs = Math.max(System.currentTimeMillis(), sessionTs + 1);
        JSONObject install = state.install();
        JSONObject cookies = install.optJSONObject("cookies");
        if (cookies == null) {
            cookies = new JSONObject().put("sid", UUID.randomUUID().toString());
            install.put("cookies", cookies);
            install.put("member", new JSONObject().put("id", "member-" + UUID.randomUUID()));
        }
        JSONObject session = new JSONObject().put("ts", sessionTs).put("cookies", cookies)
                .put("member", install.get("member"));
        if (geoIpLocation != null) {
            session.put("locale", geoIpLocation);
        }
        return session;
    }
}
