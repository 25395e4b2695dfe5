// Part of the stand-in for the SDK's HTTP API service (see ServiceStandIn): the push, app event and
// download API methods, and the files the service serves itself on loopback for getDownloadFiles.
package galnofen.service;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushMethods {

    /** Where the served files are, beside the API path. */
    public static final String FILES_PATH = "/files/";

    private PushMethods() {
    }

    static void install(ServiceStandIn service) {
        // The install's push token: set, then unset with the token it was set with.
        service.handle("setPushToken", (params, state) -> {
            String pushToken = params.optString("pushToken", null);
            if (pushToken == null) {
                throw new ServiceStandIn.Failure("ILLEGAL_ARGUMENT", "PUSH_TOKEN_MISSING", false);
            }
            JSONObject push = new JSONObject().put("pushService", params.optString("pushService"))
                    .put("pushToken", pushToken);
            state.install().put("push", push);
            return new JSONObject(push.toString());
        });
        service.handle("unsetPushToken", (params, state) -> {
            JSONObject push = state.install().optJSONObject("push");
            String pushToken = params.optString("pushToken", null);
            if (push == null || (pushToken != null && !pushToken.equals(push.optString("pushToken")))) {
                throw new ServiceStandIn.Failure("ILLEGAL_ARGUMENT", "PUSH_TOKEN_NOT_FOUND", false);
            }
            state.install().remove("push");
            return new JSONObject().put("platform", params.optString("platform")).put("pushToken", push.optString("pushToken"));
        });
        // Each open of a push notification, in order.
        service.handle("setOpenReferrer", (params, state) -> {
            String referrer = params.optString("referrer", null);
            if (referrer == null) {
                throw new ServiceStandIn.Failure("ILLEGAL_ARGUMENT", "REFERRER_MISSING", false);
            }
            JSONArray referrers = state.install().optJSONArray("openReferrers");
            if (referrers == null) {
                referrers = new JSONArray();
                state.install().put("openReferrers", referrers);
            }
            referrers.put(referrer);
            return new JSONObject().put("referrer", referrer);
        });
        // Stores the events by id and echoes the ids it stored; an event without a name is not
        // stored, so its id is not echoed.
        service.handle("reportEvents", (params, state) -> {
            JSONObject stored = state.install().optJSONObject("events");
            if (stored == null) {
                stored = new JSONObject();
                state.install().put("events", stored);
            }
            JSONArray events = params.optJSONArray("events");
            JSONArray ids = new JSONArray();
            for (int i = 0; events != null && i < events.length(); i++) {
                JSONObject event = events.optJSONObject(i);
                if (event != null && event.has("id") && event.optString("ev", "").length() > 0) {
                    stored.put(event.getString("id"), event);
                    ids.put(new JSONObject().put("id", event.getString("id")));
                }
            }
            return new JSONObject().put("events", ids);
        });
        // An error answer lists the events sent too, so the client lets them go to send them again.
        service.handleErrors("reportEvents", (params, state) -> new JSONObject().put("events", params.optJSONArray("events")));
        service.addContext(FILES_PATH, exchange -> serve(service.state(), exchange));
    }

    /**
     * Serves the content under the file name from now on (replacing what was served before).
     *
     * @return the file's URL on loopback
     */
    public static String serveFile(ServiceStandIn service, String fileName, byte[] content) {
        try {
            service.state().bucket("files").put(fileName, Base64.getEncoder().encodeToString(content));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return url(fileName);
    }

    /**
     * Queues a getDownloadFiles result listing the served files, each with the SHA-1 checksum of
     * what is served now and its name as cargo.
     */
    public static void pushDownloadFiles(ServiceStandIn service, String... fileNames) throws Exception {
        JSONObject files = service.state().bucket("files");
        JSONArray list = new JSONArray();
        for (String fileName : fileNames) {
            byte[] content = Base64.getDecoder().decode(files.getString(fileName));
            StringBuilder checksum = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(content)) {
                checksum.append(String.format("%02x", b));
            }
            list.put(new JSONObject().put("url", url(fileName)).put("fileName", fileName)
                    .put("checksum", checksum.toString()).put("cargo", new JSONObject().put("fileName", fileName)));
        }
        service.push("getDownloadFiles", new JSONObject().put("files", list));
    }

    private static String url(String fileName) {
        return "http://" + ServiceStandIn.HOST + ":" + ServiceStandIn.PORT + FILES_PATH + fileName;
    }

    private static void serve(ServiceStandIn.State state, HttpExchange exchange) throws IOException {
        try {
            String fileName = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
            String content = state.bucket("files").optString(fileName, null);
            if (!"GET".equals(exchange.getRequestMethod()) || content == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Base64.getDecoder().decode(content);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
