/*
 * Success carries nothing; failure carries the GalnofenException describing why the content could
 * not be obtained.
 */
package galnofen.android.impl.ui;

import galnofen.android.Callback;
import galnofen.android.GalnofenException;

/**
 * Told, on the takeover's channel, when the view built for a takeover has its content or could
 * not get it.
 */
public interface GalnofenContentViewCallback extends Callback {

    void onContentViewReady();

    void onContentViewFail(GalnofenException galnofenException);
}
