/*
 * Static file-system helpers. They report free bytes on external and internal storage and check,
 * delete, or test paths as files or directories. They also tell whether external storage is
 * mounted read-write with WRITE_EXTERNAL_STORAGE granted.
 */
package galnofen.android.impl.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class FileSystemHelper {

    public static boolean checkWriteExternalPermission(Context context) {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static long getExternalFreeSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The int block count and block size are multiplied as doubles so the product cannot
        // overflow int. For example, 2,000,000 blocks of 4096 bytes give 8,192,000,000, then the
        // result is truncated to long.
        double sdAvailSize = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize();
        return ((long) sdAvailSize);
    }

    public static long getInternalFreeSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        double sdAvailSize = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize();
        return ((long) sdAvailSize);
    }

    public static boolean isDir(String path) {
        return new File(path).isDirectory();
    }

    public static boolean isExternalStorageAvailable(Context context) {
        boolean mExternalStorageAvailable = false;

        String state = Environment.getExternalStorageState();
        // Only a read-write mount counts; a read-only mount or any other state leaves the result
        // false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = false;
        }

        if (mExternalStorageAvailable) {
            // A mounted volume still yields false unless the write-storage permission check
            // passes.
            mExternalStorageAvailable = FileSystemHelper.checkWriteExternalPermission(context);
        }

        return mExternalStorageAvailable;

    }

    public static boolean isFileExsits(String path) {
        return new File(path).exists();
    }
}
