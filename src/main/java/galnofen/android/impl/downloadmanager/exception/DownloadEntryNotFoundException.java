package galnofen.android.impl.downloadmanager.exception;

/**
 * Download manager error for a lookup that finds no entry; constructors are protected.
 */
public class DownloadEntryNotFoundException extends DownloadManagerException {
    protected DownloadEntryNotFoundException(String message) {
        super(message);
    }

    protected DownloadEntryNotFoundException(String message, Throwable tr) {
        super(message, tr);
    }
}
