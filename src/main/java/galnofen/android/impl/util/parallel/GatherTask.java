/*
 * Base for one unit of work in a Gather: a subclass's execute reports through setValue or
 * setException. The first of those calls marks the task completed and notifies its Gather.
 */
package galnofen.android.impl.util.parallel;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GatherTask<V> implements Runnable {
    
    private Gather gather;
    private V value;
    private Exception exception;
    private AtomicBoolean completed = new AtomicBoolean(false);
    private AtomicBoolean started = new AtomicBoolean(false);
        
    public abstract void execute() throws Exception;
    
    public Exception getException() {
        return exception;
    }
    
    public abstract Class<V> getGatherTaskClass();
    
    public V getValue() {
        return value;
    }
    
    public boolean hasError() {
        return exception != null;
    }
    
    public boolean isCompleted() {
        return completed.get();
    }
    
    public boolean isStarted() {
        return started.get();
    }
    
    public void run() {
        // started makes execute run at most once even if run is called again. A task that returns
        // from execute without calling setValue or setException never counts as completed.
        if (!started.getAndSet(true)) {
            try {
                this.execute();
            } catch (Exception e) {
                this.setException(e);
            }
        }
    }
    
    public void setException(Exception exception) {
        // Like setValue this notifies the Gather, so a failing task still counts as done.
        if (!completed.getAndSet(true)) {
            this.exception = exception;
            gather.done(this);
        }
    }
    
    protected void setGather(Gather gather) {
        this.gather = gather;
    }
    
    public void setValue(V value) {
        // Later setValue or setException calls are ignored, so the Gather hears from each task
        // once; gather must already be set by the Gather constructor.
        if (!completed.getAndSet(true)) {
            this.value = value;
            gather.done(this);
        }
    }

}
