/*
 * Checks that TaskRunner runs a task at once when it has no Countdown, runs a counted one only
 * after its ticks, and refuses a second task whose name is already taken. Each test gets a fresh
 * runner. Every task just counts down a latch so the test can wait on it.
 */
package galnofen.android.impl.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnofen.android.impl.concurrent.TaskThreadpoolExecutor;
import galnofen.android.impl.TaskException;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    private final TaskRunner runner = new TaskRunner(new Tasklist(),
            new TaskThreadpoolExecutor(2, 4, 10L, TimeUnit.SECONDS), Executors.newScheduledThreadPool(1));

    /**
     * A null countdown means the task runs at once; the name is what the runner compares for
     * duplicates.
     */
    private static Task task(final String name, Countdown countdown, final CountDownLatch done) {
        return new Task(countdown) {
            @Override
            protected void execute() {
                done.countDown();
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }

    @Test
    public void runsATaskAndFiresACountdownTaskAfterItsTicks() throws Exception {
        CountDownLatch now = new CountDownLatch(1);
        CountDownLatch later = new CountDownLatch(1);
        long start = System.currentTimeMillis();
        runner.run(task("now", null, now));
        runner.run(task("later", new Countdown(2), later));

        assertTrue(now.await(2, TimeUnit.SECONDS));
        assertTrue(later.await(5, TimeUnit.SECONDS));
        // Two ticks must take at least 1.5 seconds in all.
        assertTrue(System.currentTimeMillis() - start >= 1500);
    }

    @Test
    public void refusesASecondTaskWithTheSameName() throws Exception {
        CountDownLatch never = new CountDownLatch(1);
        // Sixty ticks keep the first retry waiting, so the second arrives while the name is still
        // taken.
        runner.run(task("retry", new Countdown(60), never));
        try {
            runner.run(task("retry", null, never));
            fail("a second task named retry was accepted");
        } catch (TaskException expected) {
            // Neither task ran: the first is still counting down and the second was refused.
            assertEquals(1, never.getCount());
        }
    }
}
