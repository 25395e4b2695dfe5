package galnofen.android.bannerad;

/**
 * An exception to be thrown when an update, load, or trySize operation of a {@code BannerAd} is carried out without the
 * banner ad have it dimension set.
 * 
 * One of the main advantages of using this class is that it has default messages to specific exceptions. To instantiate this
 * class it is recommended to use {@link galnofen.android.impl.ExceptionManager#newException(Class, String)
 * ExceptionManager.newException(...)}.
 * 
 */
public class BannerAdDimensionNotSetException extends BannerAdException {

    /**
     * Protected so instances come from the exception factory.
     */
    protected BannerAdDimensionNotSetException(String message) {
        super(message);
    }

    protected BannerAdDimensionNotSetException(String message, Throwable cause) {
        super(message, cause);
    }

}
