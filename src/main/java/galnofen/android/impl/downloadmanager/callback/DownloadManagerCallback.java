/*
 * Four events trace one download of the manager: start, progress in percent, pause, and finish,
 * where the exception argument tells success, failure and cancellation apart.
 */
package galnofen.android.impl.downloadmanager.callback;

import galnofen.android.Callback;
import galnofen.android.GalnofenException;
import galnofen.android.impl.downloadmanager.DownloadEntry;

/**
 * Told, on the default and system channels, how the download manager's downloads go.
 */
public interface DownloadManagerCallback extends Callback {

    /**
     * Called when a download ends: finished (exception {@code null}), failed, or cancelled (a
     * {@code DownloadManagerCancelException}).
     */
    void onDownloadFinish(DownloadEntry downloadEntry, GalnofenException exception);

    /**
     * Called when a download was paused; it can be resumed later.
     */
    void onDownloadPause(DownloadEntry downloadEntry);

    /**
     * @param totalProgress the share of the file on disk, in percent
     */
    void onDownloadProgressChange(DownloadEntry downloadEntry, int totalProgress);

    void onDownloadStart(DownloadEntry downloadEntry);
}
