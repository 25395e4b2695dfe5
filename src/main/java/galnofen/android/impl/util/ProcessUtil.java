/*
 * Reports whether the app's own process is at foreground importance by finding its pid among
 * ActivityManager's running processes.
 */
package galnofen.android.impl.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class ProcessUtil {
    public static boolean isCurrentProcessInForeground(Context context) {
        // Stays true when the system returns no process list, so an unknown state counts as
        // foreground.
        boolean ret = true;

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processInfos = activityManager
                .getRunningAppProcesses();
        if (processInfos != null) {
            // the current process not being listed counts as background
            ret = false;
            for (RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    // Only IMPORTANCE_FOREGROUND counts; visible or service importance yields
                    // false.
                    ret = processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    break;
                }
            }
        }
        return ret;
    }

}
