package galnofen.android.impl.downloadmanager.exception;

/**
 * Download manager error for an entry that already exists; only subclasses and this package can
 * construct it.
 */
public class DownloadEntryAlreadyExistsException extends DownloadManagerException {
    protected DownloadEntryAlreadyExistsException(String message) {
        super(message);
    }

    protected DownloadEntryAlreadyExistsException(String message, Throwable tr) {
        super(message, tr);
    }
}
