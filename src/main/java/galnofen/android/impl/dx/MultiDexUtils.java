/*
 * Builds an ordered list of absolute paths to the app's code: the APK first, then the secondary
 * dex archives of each folder in turn, each folder's files sorted so numbered parts keep their
 * order. A folder that does not exist adds nothing.
 */
package galnofen.android.impl.dx;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the files that hold the app's dex code: the APK itself, then the secondary dex files that
 * multidex extracts under the app data, in "code_cache/secondary-dexes" or the older
 * "secondary-dexes" (named "APKNAME.classes2.zip", "APKNAME.classes3.zip", ...).
 */
public class MultiDexUtils {

    /**
     * Searched in this order, so files in the code_cache folder come before those in the older
     * one; both are relative to dataDir.
     */
    private static final String[] SECONDARY_FOLDER_NAMES = {
            "code_cache" + File.separator + "secondary-dexes", "secondary-dexes" };

    public static List<String> getSourcePaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        List<String> sourcePaths = new ArrayList<String>();
        // With no sourceDir the list holds no APK and starts with the secondary files.
        if (applicationInfo.sourceDir != null) {
            sourcePaths.add(new File(applicationInfo.sourceDir).getAbsolutePath());
        }
        // Without dataDir there is nowhere to look for secondary files, so only the APK is
        // returned.
        if (applicationInfo.dataDir == null) {
            return sourcePaths;
        }
        for (String folderName : SECONDARY_FOLDER_NAMES) {
            // listFiles returns null when the folder is missing, which the check below skips.
            File[] dexFiles = new File(applicationInfo.dataDir, folderName).listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    String name = file.getName();
                    return file.isFile() && (name.endsWith(".zip") || name.endsWith(".dex"));
                }
            });
            if (dexFiles == null) {
                continue;
            }
            // Shorter names first keeps "classes2" ahead of "classes10".
            Arrays.sort(dexFiles, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Example: "app.classes2.zip" has 16 characters and "app.classes10.zip" has
                    // 17, so classes2 comes first; names of equal length, such as classes3 and
                    // classes4, fall back to alphabetical order.
                    int byLength = a.getName().length() - b.getName().length();
                    return byLength != 0 ? byLength : a.getName().compareTo(b.getName());
                }
            });
            for (File dexFile : dexFiles) {
                sourcePaths.add(dexFile.getAbsolutePath());
            }
        }
        return sourcePaths;
    }
}
