/*
 * Tasks enter through run, which claims the name in the Tasklist and either submits at once or
 * leaves the task for tick; tick advances countdowns and submits fired tasks; Task.run then calls
 * finished, which decides whether the task stays. These methods share the Task fields under the
 * runner's lock, so removal cannot interleave with a tick or a submission.
 */
package galnofen.android.impl.task;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.TaskException;
import galnofen.android.impl.concurrent.TaskThreadpoolExecutor;
import galnofen.android.impl.util.Logger;

/**
 * Runs tasks on thread pools. A task without a countdown goes to its pool at once; the others are
 * kept in the task list and the scheduler ticks their countdowns once a second, handing a task to
 * its pool whenever its countdown fires. A task leaves the list when its last run ends or when it
 * is removed.
 */
public class TaskRunner {

    private static final Logger log = Logger.getLogger(TaskRunner.class, "TaskRunner");
    private static final long TICK_SECONDS = 1;

    private final Tasklist tasklist;
    private final TaskThreadpoolExecutor defaultExecutor;
    private final ScheduledExecutorService scheduler;

    public TaskRunner(Tasklist tasklist, TaskThreadpoolExecutor defaultExecutor,
                      ScheduledExecutorService scheduler) {
        this.tasklist = tasklist;
        this.defaultExecutor = defaultExecutor;
        this.scheduler = scheduler;
        // The first tick comes one second after construction; countdown tasks only ever run while
        // this scheduler is alive.
        this.scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    tick();
                } catch (Throwable t) {
                    // An escaping exception would cancel the periodic tick for good.
                    log.e(t);
                }
            }
        }, TICK_SECONDS, TICK_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Called by a task when a run ends; a task with no countdown, or whose countdown is used up,
     * leaves the list.
     */
    synchronized void finished(Task task) {
        // pending is cleared first so the next tick may submit a kept task again.
        task.pending = false;
        if (task.getCountdown() == null || task.lastRun) {
            tasklist.remove(task);
        }
    }

    public synchronized void remove(String taskName) {
        // Removal by name takes whatever task holds that name; the Task overload removes only that
        // exact instance.
        Task task = tasklist.remove(taskName);
        if (task != null) {
            cancel(task);
        }
    }

    public synchronized void remove(Task task) {
        if (task != null && tasklist.remove(task)) {
            cancel(task);
        }
    }

    public void run(Task task) throws TaskException {
        run(task, defaultExecutor);
    }

    /**
     * Throws TaskException when a task of the same name is already waiting or running.
     */
    public synchronized void run(Task task, TaskThreadpoolExecutor executor) throws TaskException {
        if (task == null) {
            throw ExceptionManager.newException(TaskException.class, "Task is null");
        }
        // The name is claimed before any field is set, so a duplicate leaves the existing task
        // untouched.
        if (!tasklist.add(task)) {
            throw ExceptionManager.newException(TaskException.class,
                    "Task already running: " + task.getName());
        }
        task.runner = this;
        task.executor = executor != null ? executor : defaultExecutor;
        // Fields are reset so a task object can be run again after it finished or was removed.
        task.pending = false;
        task.lastRun = false;
        task.cancelled = false;
        if (task.getCountdown() == null) {
            submit(task);
        }
    }

    private void cancel(Task task) {
        // A task already executing keeps going; the flag only stops execute from starting in
        // Task.run.
        task.cancelled = true;
        // Drops the task from its pool's queue if it has not started yet.
        if (task.executor != null) {
            task.executor.remove(task);
        }
    }

    private void submit(Task task) {
        // Set before handing over so a tick cannot submit the same task twice while it waits in
        // the queue.
        task.pending = true;
        log.v("run task %s", task.getName());
        task.executor.execute(task);
    }

    synchronized void tick() {
        for (Task task : tasklist.getTasks()) {
            Countdown countdown = task.getCountdown();
            // A task whose last run is under way is no longer ticked.
            if (countdown == null || task.lastRun) {
                continue;
            }
            countdown.tick();
            if (countdown.shouldFire()) {
                // Example: a recurring 5-second task whose run takes 7 seconds fires at 5, is
                // still pending at 10 and skipped, and since the countdown already reloaded, the
                // next firing comes at 15.
                if (task.pending) {
                    // The previous run has not ended; this firing is skipped.
                    log.d("task %s still running, skipped", task.getName());
                    continue;
                }
                // A countdown that resets itself on firing keeps its task in the list; a used-up
                // one makes this the task's last run.
                task.lastRun = countdown.isExhausted();
                submit(task);
            }
        }
    }
}
