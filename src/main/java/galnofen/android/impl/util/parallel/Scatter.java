/*
 * Collects GatherTask objects, then starts them all once and returns the Gather that tracks them.
 * Tasks run on the given ThreadPoolExecutor or, without one, inline on the calling thread; the
 * Timer is only used by the timed execute.
 */
package galnofen.android.impl.util.parallel;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.impl.util.CompleteListener;

public class Scatter {

    /**
     * The same list is handed to the Gather, which takes its count from it, so it must not change
     * after execute; add stops appending once executing is set.
     */
    private final ArrayList<GatherTask<?>> tasks;
    private final ThreadPoolExecutor threadPoolExecutor;
    private final Timer timer;
    private AtomicBoolean executing = new AtomicBoolean(false);
    
    public Scatter() {
        this(new ArrayList<GatherTask<?>>(), null, null);
    }
    
    public Scatter(ArrayList<GatherTask<?>> collection, ThreadPoolExecutor threadPoolExecutor, Timer timer) {
        tasks = collection;
        this.threadPoolExecutor = threadPoolExecutor;
        this.timer = timer;
    }

    public Scatter(Timer timer) {
        this(new ArrayList<GatherTask<?>>(), null, timer);
    }

    public Scatter(ThreadPoolExecutor threadPoolExecutor) {
        this(new ArrayList<GatherTask<?>>(), threadPoolExecutor, null);
    }

    public Scatter(ThreadPoolExecutor threadPoolExecutor, Timer timer) {
        this(new ArrayList<GatherTask<?>>(), threadPoolExecutor, timer);   
    }

    private void executeGatherTask(GatherTask<?> gatherTask) {
        if (threadPoolExecutor == null) {
            // Inline tasks finish before execute returns, so the listener may be called before the
            // caller holds the returned Gather.
            gatherTask.run();
        } else {
            threadPoolExecutor.execute(gatherTask);
        }
    }
    
    private void executeGatherTasks(ArrayList<GatherTask<?>> gatherTasks, Gather gather) {
        for (GatherTask<?> gatherTask : gatherTasks)  {
            executeGatherTask(gatherTask);
        }
    }

    public void add(GatherTask<?> gatherTask) {
        if (!executing.get()) {
            tasks.add(gatherTask);
        }
    }

    public Gather execute(CompleteListener<Gather, TimeoutException> complete) {

        Gather result = null;
        // executing lets a Scatter start only once; any later execute call returns null.
        if (!executing.getAndSet(true)) {
            result = new Gather(tasks, complete);
            executeGatherTasks(tasks, result);
        }
        return result;
    }
        
    public Gather execute(CompleteListener<Gather, TimeoutException> complete, long timeout, TimeUnit timeUnit) {
        
        Gather result = null;
        if (!executing.getAndSet(true)) {
            result = new Gather(tasks, complete);
            // The timeout is scheduled before any task starts, converted to milliseconds; for
            // example 2 SECONDS becomes a 2000 ms delay on timer.
            result.scheduleTimeout(timer,timeUnit.toMillis(timeout));
            executeGatherTasks(tasks, result);
        }
        
        return result;
    }
}
