/*
 * Runs Task objects on a thread pool. Rejected tasks are parked in a queue and resubmitted on the
 * next execute(Task) call, ahead of the new task.
 */
package galnofen.android.impl.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import galnofen.android.impl.task.Task;
import galnofen.android.impl.util.Logger;

public class TaskThreadpoolExecutor extends ThreadPoolExecutor implements RejectedExecutionHandler {

    private static final Logger log = Logger.getLogger(TaskThreadpoolExecutor.class, "Taskthreadpool");
    private final BlockingQueue<Task> rejectedTask = new LinkedBlockingQueue<Task>();
    private String name;

    public TaskThreadpoolExecutor(int corePoolSize, int maxPoolSize,
                                  long keepAliveTime, TimeUnit keepAliveTimeUnit) {
        // The work queue is an unbounded LinkedBlockingQueue, so ThreadPoolExecutor starts threads
        // beyond corePoolSize only if the queue refuses a task.
        super(corePoolSize, maxPoolSize, keepAliveTime, keepAliveTimeUnit, new LinkedBlockingQueue<Runnable>());
        this.setRejectedExecutionHandler(this);
        // Core threads start now instead of on first submission; with a corePoolSize of 0, none
        // start.
        int prestarted = this.prestartAllCoreThreads();
        log.d("prestarted threads %d", prestarted);
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
    }

    public void execute(Task task) {
        // n is fixed at the queue's size before the loop, so tasks rejected again during it wait
        // for the next call instead of looping forever.
        for (int n = rejectedTask.size(); n > 0; n--) {
            Task t = rejectedTask.poll();
            if (t != null) {
                super.execute(t);
            }
        }
        super.execute(task);
    }

    public String getName() {
        return name;
    }

    public void rejectedExecution(Runnable task, ThreadPoolExecutor exec) {
        try {
            // Only Task instances are kept; other rejected Runnables are dropped.
            if (task instanceof Task) {
                rejectedTask.add((Task) task);
            }
        } catch (Exception ex) {
            log.e(ex);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TaskThreadpoolExecutor{");
        b.append("name='").append(name).append("'");
        b.append("corePoolSize='").append(this.getCorePoolSize()).append("'");
        b.append("maxPoolSize='").append(this.getMaximumPoolSize()).append("'");
        b.append("keepAlive='").append(this.getKeepAliveTime(TimeUnit.MILLISECONDS)).append("'");
        b.append("}");
        return b.toString();
    }
}
