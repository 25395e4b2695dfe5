/*
 * Example: with counts 3, ticks 1 and 2 do nothing, tick 3 fires and reloads to 3, so firing
 * repeats every third tick.
 */
package galnofen.android.impl.task;

/**
 * A countdown that starts again each time it fires, so its task runs every {@code counts} ticks
 * until removed.
 */
public class RecurringCountdown extends Countdown {

    public RecurringCountdown(long counts) {
        super(counts);
    }

    @Override
    public synchronized boolean shouldFire() {
        boolean shouldFire = super.shouldFire();
        if (shouldFire) {
            reset();
        }
        return shouldFire;
    }
}
