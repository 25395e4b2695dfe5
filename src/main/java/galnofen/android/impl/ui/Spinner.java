/*
 * Shows a modal progress dialog over an activity and closes it exactly once. start posts show to
 * the main thread, which builds the dialog, registers for lifecycle events on the system channel
 * and arms a fifteen-second timeout. Every way out (dismiss, the timeout, a cancel of the dialog,
 * the activity's destruction) goes into close, whose atomic flag lets only the first call through.
 * That call then posts the teardown and the listener call to the main thread. The closed flag is
 * shared with show, so a spinner that is closed before it appears is never shown.
 */
package galnofen.android.impl.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.util.Logger;

/**
 * A loading spinner shown in a dialog over an activity while content loads. It closes once: when
 * dismissed, when its activity is destroyed, when the user backs out of it, or after a timeout.
 * The listener is told whether the wait was given up (timeout or back press), in which case the
 * pending content should be dropped.
 */
public class Spinner implements ActivityLifecycleCallback {

    public interface SpinnerListener {
        void onSpinnerClose(boolean timedout);
    }

    private static final Logger log = new Logger(Spinner.class);
    /**
     * Counted from when the dialog is shown; at 15 seconds the wait is given up as timed out.
     */
    private static final long TIMEOUT_MILLIS = 15000;

    private final WeakReference<CallbackCenter> callbackCenter;
    private final WeakReference<Activity> activity;
    private final SpinnerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * These two flags make start and close one-shot even across threads, while dialog and
     * registered are left to the main thread.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final AtomicBoolean closed = new AtomicBoolean(false);
    // Touched on the main thread only.
    private Dialog dialog;
    /**
     * Records whether show added this spinner to the system channel, so close removes only what
     * was added.
     */
    private boolean registered;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Closing on timeout counts as giving up the wait.
            close(true);
        }
    };

    public Spinner(WeakReference<CallbackCenter> callbackCenter, Activity activity, SpinnerListener listener) {
        this.callbackCenter = callbackCenter;
        this.activity = new WeakReference<Activity>(activity);
        this.listener = listener;
    }

    /**
     * Closes the spinner without giving up the wait; does nothing once it is closed.
     */
    public void dismiss() {
        close(false);
    }

    /**
     * Shows the spinner on the main thread; only the first call counts.
     */
    public void start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        Activity a = activity.get();
        // Once the spinner is closed, or its activity is gone or finishing, nothing is shown,
        // registered or timed.
        if (closed.get() || a == null || a.isFinishing()) {
            return;
        }
        try {
            dialog = new Dialog(a);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog holds only a progress bar, with no title and a transparent background.
            dialog.setContentView(new ProgressBar(a));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // A touch outside does not close it; backing out cancels the dialog, which the cancel
            // listener turns into a given-up close.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    close(true);
                }
            });
            dialog.show();
        } catch (Exception e) {
            // A failed show is only logged; registration and the timeout still follow, so the
            // spinner can still close.
            log.w("Unable to show spinner", e);
            dialog = null;
        }
        CallbackCenter center = callbackCenter.get();
        if (center != null) {
            // Registered so that onDestroy hears when its activity ends.
            center.addCallbackToSystemChannel(this);
            registered = true;
        }
        // Armed only once show has run; close removes it.
        handler.postDelayed(timeout, TIMEOUT_MILLIS);
    }

    private void close(final boolean timedout) {
        // Only the first close goes through, whatever its reason, so the listener is told exactly
        // once.
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        // Posted through the same main-thread handler as show, so the teardown runs after any show
        // that start already queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stops a pending timeout from firing after an earlier close.
                handler.removeCallbacks(timeout);
                if (dialog != null) {
                    try {
                        // Dismissing can throw once the window is gone, and that is only logged.
                        dialog.dismiss();
                    } catch (Exception e) {
                        log.d(e);
                    }
                    dialog = null;
                }
                CallbackCenter center = callbackCenter.get();
                if (registered && center != null) {
                    center.removeCallbackOnSystemChannel(Spinner.this);
                }
                registered = false;
                if (listener != null) {
                    listener.onSpinnerClose(timedout);
                }
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        return false;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * The dialog must not outlive its activity.
     */
    @Override
    public void onDestroy(Activity activity) {
        // Only the spinner's own activity counts; other activities being destroyed are ignored.
        if (activity == this.activity.get()) {
            dismiss();
        }
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }
}
