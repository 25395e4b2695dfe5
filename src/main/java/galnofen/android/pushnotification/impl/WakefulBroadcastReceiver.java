/*
 * Pairs a service start with a partial wake lock. startWakefulService tags the intent with a fresh
 * id, starts the service, and stores a timed lock under that id in a shared map.
 * completeWakefulIntent is called by the service when it is done; it reads the id back, releases
 * the lock and forgets it. Both methods synchronize on the same map, so ids and locks stay
 * consistent across threads.
 */
package galnofen.android.pushnotification.impl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * A receiver that starts a service while holding a partial wake lock, so the device stays awake
 * until the service reports the work done with {@link #completeWakefulIntent(Intent)}.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";

    /**
     * A lock is released after this long even if the service never completes the intent.
     */
    private static final long WAKE_LOCK_TIMEOUT_MS = 60 * 1000;

    /**
     * Maps each wake lock id to its lock; the map is also the monitor that guards nextId.
     */
    private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
    private static int nextId = 1;

    /**
     * Starts the service the intent names and acquires a wake lock for it. The lock's id travels
     * in the intent's extra "android.support.content.wakelockid".
     *
     * @return the started service, or {@code null} when there is no such service (then no lock is
     * held)
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (activeWakeLocks) {
            // Ids cycle through the positive ints: after Integer.MAX_VALUE the increment overflows
            // to a negative value and resets to 1, so 0 is never issued.
            int id = nextId;
            nextId++;
            if (nextId <= 0) {
                nextId = 1;
            }

            // Set before startService, so the started service receives the id in its intent.
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName component = context.startService(intent);
            // With no matching service the id is spent, but no lock is taken or stored.
            if (component == null) {
                return null;
            }

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "galnofen:wake:" + component.flattenToShortString());
            // Not reference counted, so a single release frees the lock.
            wakeLock.setReferenceCounted(false);
            // The timed acquire bounds how long a service that never completes can keep the device
            // awake.
            wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
            activeWakeLocks.put(id, wakeLock);
            return component;
        }
    }

    /**
     * Releases the wake lock taken by {@link #startWakefulService(Context, Intent)} for this
     * intent.
     *
     * @return false when the intent carries no wake lock id
     */
    public static boolean completeWakefulIntent(Intent intent) {
        // 0 is the default for a missing extra and is never issued as an id, so it means the
        // intent was not started here.
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (activeWakeLocks) {
            PowerManager.WakeLock wakeLock = activeWakeLocks.get(id);
            if (wakeLock != null) {
                wakeLock.release();
                // Removed so that the map does not keep completed intents.
                activeWakeLocks.remove(id);
            }
            // A lock that already timed out is gone; the intent still counts as completed.
            return true;
        }
    }
}
