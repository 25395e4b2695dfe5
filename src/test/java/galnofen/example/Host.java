/*
 * Plays the host around the SDK in Robolectric: it starts the service, launches
 * GalnofenUnityActivity through create, start and resume, and waits until the service has answered
 * initPhase2. idleUntil and idle pump the main looper in short slices with real sleeps between
 * them, so answers coming from other threads get posted and handled. setImportance and setOnline
 * set process and network state through Robolectric shadows, as the system would.
 */
package galnofen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import galnofen.android.GalnofenUnityActivity;
import galnofen.service.ServiceStandIn;

/** The host's part: starts the service stand-in and the app's launcher activity, runs the main looper. */
public final class Host {

    private Host() {
    }

    public static ServiceStandIn startService(ServiceStandIn service) throws Exception {
        // Started before any launch, since boot waits on the service's answers; the same instance
        // is returned for chaining.
        service.start();
        return service;
    }

    /** Builds the launcher activity through create, start and resume, which boots the SDK. */
    public static ActivityController<GalnofenUnityActivity> launch() {
        return Robolectric.buildActivity(GalnofenUnityActivity.class).create().start().resume();
    }

    /** Launches the app and runs the main looper until the service has answered the init handshake. */
    public static ActivityController<GalnofenUnityActivity> boot(ServiceStandIn service) {
        ActivityController<GalnofenUnityActivity> controller = launch();
        idleUntil(() -> service.answered("initPhase2") > 0);
        // After the handshake is answered, 300 ms more of looping handles what the SDK posts in
        // reply to it.
        idle(300);
        return controller;
    }

    /** Runs the main looper (where the SDK handles answers) until the condition holds; fails after 20 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The condition is checked before each idle, so one that already holds returns without
        // running the looper.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            idle(20);
        }
    }

    /** Plays the system: the app's process has this importance (foreground or not). */
    public static void setImportance(int importance) {
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow's process list becomes this one entry, with the running app's pid and package
        // name, so a lookup by either finds it.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        process.importance = importance;
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
    }

    /** Plays the system: the network goes away or comes back. */
    public static void setOnline(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network with subtype 0, marked available, connected or disconnected as asked.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // The broadcast lets CONNECTIVITY_ACTION receivers hear the change, and idle(50) runs
        // them.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(50);
    }

    /** Runs the main looper for about the given time, so answers in flight are handled. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even a zero time idles once; an interrupt restores the flag and returns
        // without the final idle.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
