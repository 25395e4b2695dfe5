/*
 * A BannerAdException subtype whose protected constructors only pass message and cause up.
 */
package galnofen.android.bannerad;

public class BannerAdLoadingException extends BannerAdException {

    protected BannerAdLoadingException(String message) {
        super(message);
    }

    protected BannerAdLoadingException(String message, Throwable cause) {
        super(message, cause);
    }

}
