package galnofen.android.bannerad;

import galnofen.android.GalnofenException;

/**
 * The base {@link galnofen.android.GalnofenException} for {@code BannerAd} errors.
 * 
 * One of the main advantages of using this class is that it has default messages to specific exceptions. To instantiate this
 * class it is recommended to use {@link galnofen.android.impl.ExceptionManager#newException(Class, String)
 * ExceptionManager.newException(...)}.
 * 
 */
public class BannerAdException extends GalnofenException {

    /**
     * Protected so instances come from the exception factory; base class for banner ad errors.
     */
    protected BannerAdException(String message) {
        super(message);
    }

    protected BannerAdException(String message, Throwable cause) {
        super(message, cause);
    }
}
