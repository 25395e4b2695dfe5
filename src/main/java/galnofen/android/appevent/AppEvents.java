/*
 * A static factory that binds an event name and an activity to the shared Galnofen instance in a
 * new report command.
 */
package galnofen.android.appevent;

import android.app.Activity;

import galnofen.android.impl.GalnofenInternal;

/**
 * Entry point for reporting application events.
 */
public class AppEvents {

    /**
     * Creates a {@link ReportAppEventCommand} for the named event; nothing is reported until
     * execute() is called.
     *
     * @param eventName the event's name
     * @param activity the activity a takeover started by the event is shown from
     * @return report command
     */
    public static ReportAppEventCommand report(String eventName, Activity activity) {
        // Each call builds a fresh command, so two reports of the same event never share state.
        return new ReportAppEventCommand(GalnofenInternal.getInstance(), eventName, activity);
    }
}
