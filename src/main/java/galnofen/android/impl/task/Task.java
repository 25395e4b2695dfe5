/*
 * Base class whose final run wraps the subclass's execute: a cancelled task skips execute, any
 * Throwable is logged instead of reaching the pool, and the runner, when set, is told the run
 * ended.
 */
package galnofen.android.impl.task;

import galnofen.android.impl.concurrent.TaskThreadpoolExecutor;
import galnofen.android.impl.util.Logger;

/**
 * A named unit of work run by the {@link TaskRunner}. Without a countdown it is handed to its
 * executor at once; with one it runs each time the countdown fires. Names are unique among the
 * tasks the runner holds.
 */
public abstract class Task implements Runnable {

    private static final Logger log = Logger.getLogger(Task.class, "Task");

    private final Countdown countdown;

    // Set by the runner; guarded by the runner's lock.
    TaskRunner runner;
    TaskThreadpoolExecutor executor;
    /**
     * True from submission until the run ends; TaskRunner skips firings while it is set.
     */
    boolean pending;
    /**
     * Set when the countdown fired and stayed exhausted, so finished removes the task.
     */
    boolean lastRun;
    volatile boolean cancelled;

    public Task() {
        this(null);
    }

    public Task(Countdown countdown) {
        this.countdown = countdown;
    }

    protected abstract void execute();

    public abstract String getName();

    public Countdown getCountdown() {
        return countdown;
    }

    @Override
    public final void run() {
        try {
            if (!cancelled) {
                execute();
            }
        } catch (Throwable t) {
            log.e("Task " + getName() + " failed", t);
        } finally {
            // Copied to a local so the null check and the call use the same value.
            TaskRunner r = runner;
            if (r != null) {
                r.finished(this);
            }
        }
    }
}
