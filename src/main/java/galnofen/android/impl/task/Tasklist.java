/*
 * A synchronized name-to-task map that TaskRunner uses both as its duplicate check and as the
 * source of tasks to tick; insertion order sets the tick order.
 */
package galnofen.android.impl.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The tasks a {@link TaskRunner} holds, waiting or running, keyed by name in the order added.
 */
public class Tasklist {

    private final LinkedHashMap<String, Task> tasks = new LinkedHashMap<String, Task>();

    /**
     * Returns false, adding nothing, when a task with the same name is already held.
     */
    public synchronized boolean add(Task task) {
        String name = task.getName();
        if (tasks.containsKey(name)) {
            return false;
        }
        tasks.put(name, task);
        return true;
    }

    public synchronized List<Task> getTasks() {
        // Returns a copy, so callers can iterate while tasks are added or removed.
        return new ArrayList<Task>(tasks.values());
    }

    public synchronized Task remove(String name) {
        return tasks.remove(name);
    }

    /**
     * Removes the task only if this very instance is held under its name.
     */
    public synchronized boolean remove(Task task) {
        String name = task.getName();
        // Identity check: a stale task finishing after a newer one took its name does not remove
        // the newer one.
        if (tasks.get(name) == task) {
            tasks.remove(name);
            return true;
        }
        return false;
    }
}
