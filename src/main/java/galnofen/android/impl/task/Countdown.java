/*
 * A synchronized counter: tick lowers it toward zero without going below, shouldFire reports
 * readiness, and pause, resume and reset each change one aspect, so TaskRunner can poll it on
 * every tick.
 */
package galnofen.android.impl.task;

/**
 * Counts ticks down from a start value; the task runner ticks it once a second, so the count is in
 * seconds. Once it reaches zero it is exhausted and stays so until reset. A paused countdown
 * ignores ticks and does not fire; reset does not change whether it is paused.
 */
public class Countdown {

    /**
     * The start value, kept so reset can restore it.
     */
    private final long counts;
    private long remaining;
    private boolean paused;

    public Countdown(long counts) {
        this.counts = counts;
        this.remaining = counts;
    }

    public synchronized boolean isExhausted() {
        // A countdown built with zero or a negative count is exhausted from the start and fires at
        // the first check.
        return remaining <= 0;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void reset() {
        remaining = counts;
    }

    public synchronized void resume() {
        paused = false;
    }

    /**
     * True once the count has run out and the countdown is not paused; a plain countdown then
     * keeps saying so, so its task runs once.
     */
    public synchronized boolean shouldFire() {
        return !paused && isExhausted();
    }

    public synchronized void tick() {
        if (!paused && remaining > 0) {
            remaining--;
        }
    }
}
