/*
 * Task paced by a NopCountdown of 10. Each time it runs, it sends the "nop" API method with null
 * params through the ApiManager. Building the task registers a NopApiHandler with the manager's
 * handler registry.
 */
package galnofen.android.impl.api;

import galnofen.android.impl.ApiException;
import galnofen.android.impl.handlers.NopApiHandler;
import galnofen.android.impl.task.Task;

public class NopTask extends Task {

    private final ApiManager manager;

    public NopTask(ApiManager manager) {
        super(new NopCountdown(10));
        this.manager = manager;
        this.manager.getApiHandlerRegistry().registerApiHandler(new NopApiHandler());
    }

    @Override
    protected void execute() {
        try {
            manager.execute("nop", null);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "api:noptimer";
    }
}
