package galnofen.android.impl.downloadmanager.exception;

/**
 * Download manager error raised around cancelling; constructors are protected.
 */
public class DownloadManagerCancelException extends DownloadManagerException {
    protected DownloadManagerCancelException(String message) {
        super(message);
    }

    protected DownloadManagerCancelException(String message, Throwable tr) {
        super(message, tr);
    }
}
