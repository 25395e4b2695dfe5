package galnofen.android.impl.api;

/**
 * Requests handed to the task runner and not yet finished.
 */
public class RunningApiRequests extends ApiRequestContainer {
}
