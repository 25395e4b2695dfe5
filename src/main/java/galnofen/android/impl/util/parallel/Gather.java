/*
 * Tracks a fixed batch of GatherTask objects and calls a CompleteListener once, when all have
 * finished or a timeout fires. Tasks are grouped by the class each declares, and each task calls
 * done when it sets a value or an exception, which advances a shared counter. The timer task and
 * the completion path both go through callbackIfNeeeded, which cancels the timer and uses
 * callbackFired so the listener runs at most once. After completion, values and errors are read
 * back per class.
 */
package galnofen.android.impl.util.parallel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import galnofen.android.impl.util.CompleteListener;
import galnofen.android.impl.util.Logger;

public class Gather {

    /**
     * Number of tasks given to the constructor; completion means the done counter equals this.
     * With an empty collection it is 0, so isDone is true from the start, though the listener is
     * only called from done or timeout.
     */
    private final int count;

    private final CompleteListener<Gather, TimeoutException> completeListener;
    private final ConcurrentHashMap<Class, CopyOnWriteArraySet<GatherTask<?>>> tasks = new ConcurrentHashMap<Class, CopyOnWriteArraySet<GatherTask<?>>>();
    private final AtomicInteger done = new AtomicInteger(0);
    private final AtomicBoolean callbackFired = new AtomicBoolean(false);
    private TimeoutException timeoutException;
        
    private final TimerTask timeoutTimerTask = new TimerTask() {
        @Override
        public void run() {
            timeout();
        }
    };
    
    private static final Logger LOGGER = new Logger(Gather.class);

    public Gather(ArrayList<GatherTask<?>> collection, CompleteListener<Gather, TimeoutException> complete) {
        
        count = collection.size();
        
        for (GatherTask<?> task : collection)  {
            addGatherTask(task);
        }
        
        completeListener = complete;
    }
    
    private boolean addGatherTask(GatherTask<?> gatherTask) {
        
        Class theClass = gatherTask.getGatherTaskClass();
                
        if (!tasks.containsKey(theClass)) {
            // If two threads race here, putIfAbsent keeps one set and the get below returns that
            // set for both.
            tasks.putIfAbsent(theClass, new CopyOnWriteArraySet<GatherTask<?>>());
        } 
        
        // Each task needs its Gather before it runs, since setValue and setException call done on
        // it.
        gatherTask.setGather(this);
        
        return tasks.get(theClass).add(gatherTask);    
    }

    private void callbackIfNeeeded() {

        if (isDone()) {
            //timer may be cancelled twice: once here, once via the timeout() method
            timeoutTimerTask.cancel();

            // getAndSet lets only the first caller that sees completion run the listener, whether
            // it arrives from the last task or from the timeout.
            if (!callbackFired.getAndSet(true)) {
                completeListener.onComplete(Gather.this, timeoutException);
            }
        }

    }
    
    protected void done(GatherTask<?> task) {
        // Tasks reach this path once completed, with a value or with an exception.
        if (task.isCompleted()) {
            // The counter only advances for tasks whose completed flag is set.
            done.addAndGet(1);
        }

        callbackIfNeeeded();
    }
        
    public Exception getError(Class<?> gatherTaskClass) {
        return getErrors(gatherTaskClass).get(0);
    }
    
    public ArrayList<Exception> getErrors(Class<?> gatherTaskClass) {
        ArrayList<Exception> array = new ArrayList<Exception>();
        
        //if timeout add timeout exception
        if (timeoutException != null) {
            // The timeout exception is listed first, ahead of task errors, for whatever class is
            // queried.
            array.add(timeoutException);
        }
        
        //if it contains the key
        if (tasks.containsKey(gatherTaskClass)) {
            //get all tasks with that key
            for (GatherTask<?> gatherTask : tasks.get(gatherTaskClass)) {
                try {
                    if (gatherTask.isCompleted() && gatherTask.hasError()) {
                        array.add(gatherTask.getException());
                    }
                } catch (Exception e) {
                    LOGGER.w(e);
                }
            }
        }
        
        return array;
    }
    
    public TimerTask getTimeoutTimerTask() {
        return timeoutTimerTask;
    }
    
    /**
     * CopyOnWriteArraySet iterates in insertion order, so this returns the value of the earliest
     * added task that completed without error and with a non-null value, or null if there is none.
     */
    public <T> T getValue(Class<T> gatherTaskClass) {
        ArrayList<T> values = getValues(gatherTaskClass);

        if (values.isEmpty()) {
            return null;
        } else {
            return values.get(0);
        }
    }
    
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getValues(Class<T> gatherTaskClass) {
        ArrayList<T> array = new ArrayList<T>();
        
        //if it contains the key
        if (tasks.containsKey(gatherTaskClass)) {
            
            //get all tasks with that key
            for (GatherTask<?> gatherTask : tasks.get(gatherTaskClass)) {
                try {
                    if (gatherTask.isCompleted() && !gatherTask.hasError()) {
                        // Unchecked cast; tasks stored under this key declare this class as their
                        // value type.
                        T value = (T)gatherTask.getValue();
                        
                        if (value != null) {
                            array.add(value);
                        }
                    }
                } catch (Exception e) {
                    // A getter that throws is logged and that task is skipped, so one bad task
                    // does not stop the others being read.
                    LOGGER.w(e);
                }
            }
        }
        
        return array;
    }

    public boolean hasError(Class<?> gatherTaskClass) {
        return getErrors(gatherTaskClass).size() > 0;
    }
    
    public boolean isDone() {
        // compareAndSet with the same expected and new value is only an equality test: it is true
        // when done equals count and changes nothing.
        return done.compareAndSet(count, count);
    }
    
    public void scheduleTimeout(Timer timer,long delay) {
        timer.schedule(timeoutTimerTask, delay);
    }
    
    protected void timeout() {
        // Forcing the counter to count makes isDone true even with tasks pending, so
        // callbackIfNeeeded fires the listener.
        done.set(count);
        timeoutException = new TimeoutException("Gather timeout.");
        
        callbackIfNeeeded();
    }

}
