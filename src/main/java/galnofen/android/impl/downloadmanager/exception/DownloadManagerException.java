package galnofen.android.impl.downloadmanager.exception;

import galnofen.android.GalnofenException;

/**
 * Exception for download manager
 */
public class DownloadManagerException extends GalnofenException {
    /**
     * Protected so only subclasses and this package create download manager errors.
     */
    protected DownloadManagerException(String message) {
        super(message);
    }

    protected DownloadManagerException(String message, Throwable tr) {
        super(message, tr);
    }
}
