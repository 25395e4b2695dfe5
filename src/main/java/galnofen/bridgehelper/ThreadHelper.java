/*
 * Hands work from any calling thread to the main thread through one handler bound to the main
 * looper.
 */
package galnofen.bridgehelper;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread helpers for the bridge: Unity calls in on its own thread, while commands that show UI
 * must run on the main thread.
 */
public class ThreadHelper {

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	/** Queues the runnable on the main thread and returns at once. */
	public static void runOnUiThreadASync(Runnable runnable) {
		// Posting queues the runnable even when called on the main thread, so it never runs before
		// this method returns.
		MAIN_HANDLER.post(runnable);
	}
}
