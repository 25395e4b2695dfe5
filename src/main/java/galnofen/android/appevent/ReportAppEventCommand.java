/*
 * Collects an event name and string parameters through chained setters; on execute it checks that
 * the command has not run and the SDK is ready and authorized, marks it run, and hands the name,
 * parameters, activity and callback settings to the app event module. Any failure along the way is
 * logged as a warning rather than thrown, so callers get null either way.
 */
package galnofen.android.appevent;

import android.app.Activity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import galnofen.android.impl.Command;
import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.modules.AppEventModule;
import galnofen.android.impl.util.KeyValidation;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.util.GalnofenUtil;

/**
 * <p>A command to report an application event.</p>
 * 
 */
public class ReportAppEventCommand extends
        Command<ReportAppEventCommand, ReportAppEventCallback, Void> {

    /**
     * Logs go through the Galnofen Logger tagged with this class.
     */
    private final static Logger LOGGER = new Logger(ReportAppEventCommand.class);

    /**
     * Not final because setParameters swaps in a fresh copy; views taken earlier from
     * getParameters keep showing the old map.
     */
    private HashMap<String, String> parameters = new HashMap<String, String>();
    private final String eventName;
    private final Activity activity;

    ReportAppEventCommand(GalnofenInternal galnofen,
            String eventName,
            Activity activity) {
        super(galnofen, ReportAppEventCallback.class);
        this.eventName = eventName;
        this.activity = activity;
    }

    /**
     * A repeated key replaces its earlier value.
     */
    public ReportAppEventCommand addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    /**
     * Executes the command.
     * 
     * @return {@code null}
     */
    @Override
    public Void execute() {

        LOGGER.d("Executing reportEvent: name=" + eventName + ", parameters=" + this.parameters);

        try {
            super.validate();
            GalnofenUtil.assertGalnofenReadyAndAuthorized();
            // Marked as executed only after both checks pass, so a command that fails validation
            // or the readiness check can be executed again later.
            super.executed();
            // The event name goes through reserved-key validation here; if that throws, the catch
            // below logs it after the command is already marked executed.
            AppEventModule.getModule().report(KeyValidation.validateReservedKey(eventName),
                    parameters,
                    activity,
                    callback,
                    callbackContext,
                    invokeAllCallbacks);
        } catch (Exception e) {
            LOGGER.w(e);
        }

        return null;
    }

    @Override
    public ReportAppEventCallback getCallback() {
        return super.getCallback();
    }

    public String getEventName() {
        return this.eventName;
    }

    /**
     * Returns a non-modifiable map of parameters.
     */
    public Map<String, String> getParameters() {
        return Collections.unmodifiableMap(parameters);
    }

    @Override
    public ReportAppEventCommand setCallback(ReportAppEventCallback callback) {
        super.setCallback(callback);
        return this;
    }

    /**
     * Copies the given map, so later changes by the caller do not reach the command; a null map
     * makes putAll throw.
     */
    public ReportAppEventCommand setParameters(HashMap<String, String> parameters) {
        this.parameters = new HashMap<String, String>();
        this.parameters.putAll(parameters);
        return this;
    }

}
