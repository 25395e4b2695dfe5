package galnofen.android.bannerad;

/**
 * An {@link galnofen.android.GalnofenException} that can be thrown when a {@code BannerAd} method is used without the currently
 * configured network supporting said feature.
 * 
 * One of the main advantages of using this class is that it has default messages to specific exceptions. To instantiate this
 * class it is recommended to use {@link galnofen.android.impl.ExceptionManager#newException(Class, String)
 * ExceptionManager.newException(...)}.
 * 
 */
public class BannerAdFeatureNotSupportedException extends BannerAdException {

    /**
     * Protected so instances come from the exception factory.
     */
    protected BannerAdFeatureNotSupportedException(String message) {
        super(message);

    }

    protected BannerAdFeatureNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }

}
