package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

import galnofen.android.Callback;
import galnofen.android.CallbackContext;

/**
 * Receives each application event reported with a {@link ReportAppEventCommand}.
 */
public interface ReportAppEventCallback extends Callback {

    /**
     * @param eventName the event's name
     * @param parameters the event's parameters, possibly {@code null}
     * @param activity the activity the event was reported from, possibly {@code null}
     * @param callbackContext the context of the reporting call, possibly {@code null}
     */
    void onReportAppEvent(String eventName, Map<String, String> parameters, Activity activity,
            CallbackContext callbackContext);
}
