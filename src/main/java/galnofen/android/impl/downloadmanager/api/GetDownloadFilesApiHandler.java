package galnofen.android.impl.downloadmanager.api;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiHandler;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.downloadmanager.DownloadEntry;
import galnofen.android.impl.downloadmanager.DownloadManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the server's "getDownloadFiles" response by starting, restarting, resuming or skipping a
 * download for each listed file, keyed by file name.
 */
public class GetDownloadFilesApiHandler extends BaseApiHandler implements ApiHandler{
    private final DownloadManager downloadManager;
    private final Context context;

    public GetDownloadFilesApiHandler(Context context, Handler handler, DownloadManager downloadManager) {
        this.context = context;
        this.downloadManager = downloadManager;
    }

    @Override
    public String getApiMethod() {
        return "getDownloadFiles";
    }

    @Override
    public void handleFailure(Api api, ApiPayload apiPayload) {
    }

    @Override
    public void handleResponse(Api api, ApiPayload apiPayload) {
        if(apiPayload == null || apiPayload.getApiParams() == null) {
            return;
        }
        // A missing or non-array "files" param becomes an empty array, so the loop does nothing.
        JSONArray files = apiPayload.getApiParams().getParamTraverse("files").asJSONArray(new JSONArray());
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            String url = file.optString("url", null);
            String name = file.optString("fileName", null);
            JSONObject cargo = file.optJSONObject("cargo");
            String checksum = file.optString("checksum", null);
            // Entries without a url or file name are skipped; checksum and cargo may be null.
            if(url == null || name == null) {
                continue;
            }
            logger.d("start download name: %s, url: %s ", name, url);
            // Any failure for one file is logged and the loop moves on to the next file.
            try{
                List<DownloadEntry> entries = downloadManager.query(name);
                if(entries.isEmpty()) {
                    downloadManager.download(name, url, checksum, cargo);
                } else {
                    // Only the first entry returned for a name is examined.
                    DownloadEntry entry = entries.get(0);
                    switch (entry.getStatus()) {
                        case CANCELED:
                            downloadManager.download(name, url, checksum, cargo);
                            break;
                        case DOWNLOADED:
                            // A cached file is replaced when expired, when the server sends a
                            // different checksum, or when the url changed; a null checksum never
                            // forces a re-download.
                            if(entry.isExpired() || (checksum != null && !checksum.equals(entry.getChecksum())) || !entry.getUrl().equals(url)) {
                                downloadManager.cancel(name);
                                downloadManager.download(name, url, checksum, cargo);
                            } else {
                                logger.d("filename is already cached: %s, url: %s ", name, url);
                            }
                            break;
                        case PAUSED:
                            // Same replacement rule as for a downloaded entry; otherwise the
                            // paused download continues where it stopped.
                            if(entry.isExpired() || (checksum != null && !checksum.equals(entry.getChecksum())) || !entry.getUrl().equals(url)) {
                                downloadManager.cancel(name);
                                downloadManager.download(name, url, checksum, cargo);
                            } else {
                                downloadManager.resume(name);
                            }
                            break;
                        // Other statuses, such as one still downloading, are left alone.
                        default:
                            break;
                    }
                }
            } catch(Exception e) {
                logger.d(e);
            }
        }
    }
}
