// Part of the stand-in for the SDK's HTTP API service (see ServiceStandIn): the core API methods.
// The apps it knows come from galnofen/service/apps.json on the class path.
package galnofen.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CoreMethods {

    static final String APPS_RESOURCE = "/galnofen/service/apps.json";

    private CoreMethods() {
    }

    static void install(ServiceStandIn service) {
        final JSONObject apps = readApps();
        final int pageSize = apps.optInt("pageSize", 2);

        // findApps {appIds, pagination?} -> {apps, pagination?}: the known apps for the ids, one
        // page at a time; the pagination sent back names the next page's offset.
        service.handle("findApps", (params, state) -> {
            JSONArray appIds = params.optJSONArray("appIds");
            if (appIds == null || appIds.length() == 0) {
                throw new ServiceStandIn.Failure("ILLEGAL_ARGUMENT", "APP_IDS_MISSING", false);
            }
            JSONArray found = new JSONArray();
            for (int i = 0; i < appIds.length(); i++) {
                found.put(app(apps, appIds.getString(i)));
            }
            JSONObject pagination = params.optJSONObject("pagination");
            int offset = pagination != null ? pagination.optInt("offset") : 0;
            JSONArray page = new JSONArray();
            for (int i = offset; i < found.length() && i < offset + pageSize; i++) {
                page.put(found.get(i));
            }
            JSONObject result = new JSONObject().put("apps", page);
            if (offset + pageSize < found.length()) {
                result.put("pagination", new JSONObject().put("offset", offset + pageSize).put("total", found.length()));
            }
            return result;
        });
        // findApp {appId} -> {app}
        service.handle("findApp", (params, state) -> new JSONObject().put("app", app(apps, params.optString("appId"))));
        // ext_scores_submit {score} -> {score, best, count}: the install's submitted scores, kept in
        // bucket "scores".
        service.handle("ext_scores_submit", (params, state) -> {
            if (!params.has("score") || params.optInt("score", -1) < 0) {
                throw new ServiceStandIn.Failure("ILLEGAL_ARGUMENT", "SCORE_MISSING", false);
            }
            int score = params.getInt("score");
            JSONObject scores = state.bucket("scores");
            JSONObject mine = scores.optJSONObject(state.installId());
            if (mine == null) {
                mine = new JSONObject();
                scores.put(state.installId(), mine);
            }
            mine.put("best", Math.max(score, mine.optInt("best")));
            mine.put("count", mine.optInt("count") + 1);
            return new JSONObject().put("score", score).put("best", mine.getInt("best")).put("count", mine.getInt("count"));
        });
    }

    /** The app with this id in the apps data, or the APP_NOTFOUND error. */
    private static JSONObject app(JSONObject apps, String appId) throws Exception {
        JSONArray list = apps.getJSONArray("apps");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("appId").equals(appId)) {
                return new JSONObject(list.getJSONObject(i).toString());
            }
        }
        throw new ServiceStandIn.Failure("APP_NOTFOUND", null, false);
    }

    private static JSONObject readApps() {
        try (InputStream in = CoreMethods.class.getResourceAsStream(APPS_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(APPS_RESOURCE + " not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + APPS_RESOURCE, e);
        }
    }
}
