package galnofen.android.impl.dx;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import galnofen.android.impl.util.Logger;

/**
 * Copies dex files from assets or raw resources into the cache dir and injects a class loader for
 * them above the app class loader.
 */
public class MultiDexer {
    private final Context context;
    private final File dexDir;
    private final File dexOptDir;
    /**
     * A single worker thread, so asynchronous loads run one at a time in submission order.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(1);
    private final HashMap<String, ClassLoader> registry = new HashMap<String, ClassLoader>();
    /**
     * Names of dex files already requested; keeps loadDexFromAsset from loading the same name
     * twice.
     */
    private final ConcurrentSkipListSet<String> list = new ConcurrentSkipListSet<String>();
    private final String nativeLibDir;
    private final static Logger LOGGER = new Logger(MultiDexer.class, "MULTIDEX");

    public MultiDexer(Context context) {
        this.context = context;
        this.nativeLibDir = context.getApplicationInfo().nativeLibraryDir;
        File dexCacheDir = new File(context.getCacheDir(), ".galnofenDynamicLib");
        dexCacheDir.mkdir();
        this.dexDir = new File(dexCacheDir, "dex");
        dexDir.mkdir();
        this.dexOptDir = new File(dexCacheDir, "opt");
        dexOptDir.mkdir();
    }

    private void loadDexFileFromStream(String dexName, InputStream is) throws IOException {
        final File dexPath = new File(dexDir, dexName);
        // The file is rewritten only when its size differs from the stream's available byte count,
        // which skips copying an unchanged cached file.
        if(dexPath.length() != is.available()) {
            FileOutputStream fos = new FileOutputStream(dexPath);
            byte[] buffer = new byte[4096];
            for(int read; (read = is.read(buffer)) != -1; ) {
                fos.write(buffer, 0, read);
            }
            fos.close();
        }
        is.close();
        if(!addFileAsDexInClassPath(dexPath)) {
            // An empty file is dropped from the list so a later call can try loading it again.
            list.remove(dexName);
        }
    }

    /**
     * Returns true for any non-empty file even if the reflection step fails; that failure is only
     * logged.
     */
    public synchronized boolean addFileAsDexInClassPath(File dexPath) {
        if(dexPath.length() > 0) {
            // The new loader's parent is the app loader's old parent, so it slots between them and
            // earlier injected loaders stay reachable.
            DexClassLoader loader = new DexClassLoader(dexPath.getAbsolutePath(), dexOptDir.getAbsolutePath(), nativeLibDir, context.getClassLoader().getParent());
            try {
                // Insert the dex loader as the parent of the app class loader
                Field f = ClassLoader.class.getDeclaredField("parent");
                f.setAccessible(true);
                f.set(context.getClassLoader(), loader);
            } catch (Exception e) {
                LOGGER.w("Unable to add classLoader to classPath", e);
            }
            return true;
        }
        return false;
    }

    public void loadDexFromAsset(final String asset, String dexName) throws IOException {
        // The check and add are not atomic, so two threads may both pass for the same name.
        if(!list.contains(dexName)) {
            list.add(dexName);
            InputStream is = context.getAssets().open(asset);
            loadDexFileFromStream(dexName, is);
        }
    }

    /**
     * Loads the dex on the pool thread, then runs the callable, whose result becomes the future's
     * value.
     */
    public <T> FutureTask<T> loadDexFromAssetAsync(final String asset, final String dexName, final Callable<T> callable) {
        FutureTask<T> future = new FutureTask<T>(new Callable<T>() {
            @Override
            public T call() throws Exception {
                loadDexFromAsset(asset, dexName);
                return callable.call();
            }
        });
        pool.submit(future);
        return future;
    }

    public void loadDexFromResource(String name, String dexName) throws IOException {
        // Drops the extension and maps '-' and '.' to '_' to form a raw resource name, e.g.
        // "my-lib.v2.dex" becomes "my_lib_v2". A name with no '.' throws.
        final String resourceName = name.substring(0, name.lastIndexOf('.')).replace("-", "_").replace(".", "_");
        final int resId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
        loadDexFileFromStream(dexName, context.getResources().openRawResource(resId));
    }
}
