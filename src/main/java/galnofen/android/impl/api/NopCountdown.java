/*
 * Countdown that resets itself whenever shouldFire finds it exhausted, so the count starts over
 * and keeps repeating; reset and tick only delegate to the parent.
 */
package galnofen.android.impl.api;

import galnofen.android.impl.task.Countdown;
import galnofen.android.impl.util.Logger;

public class NopCountdown extends Countdown {

    private static final Logger log = Logger.getLogger(NopCountdown.class, "Nop");

    public NopCountdown(int counts) {
        super(counts);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean shouldFire() {
        // The answer is captured before the reset, so the check that exhausts the count still
        // reports its result.
        boolean shouldFire = super.shouldFire();
        if (isExhausted()) {
            reset();
        }
        return shouldFire;
    }

    @Override
    public void tick() {
        super.tick();
    }
}
