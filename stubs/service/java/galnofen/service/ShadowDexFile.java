// Stand-in for the host's dex listing: a Robolectric shadow of dalvik.system.DexFile. The
// Robolectric host runs the app from class files, not dex files, so every dex file the app opens
// lists the classes of the app's class path (its directories and jars) instead.
package galnofen.service;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Entries are binary class names ("a.b.C", inner classes as "a.b.C$D"), as a real dex file lists
 * them. The class path is read from {@code java.class.path} (following a jar manifest's
 * Class-Path, as Surefire's booter jar uses) and from {@code surefire.test.class.path}.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    private static List<String> classPathEntries;

    private String fileName;

    @Implementation
    protected void __constructor__(String fileName) {
        // Only the name is kept, so any path is accepted here; the real DexFile opens the file in
        // its constructor and throws IOException when it is missing or unreadable.
        this.fileName = fileName;
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) throws IOException {
        // outputPathName and flags are ignored here, whereas the real loadDex writes its optimized
        // output to outputPathName.
        return new DexFile(sourcePathName);
    }

    @Implementation
    protected Enumeration<String> entries() {
        // One list, built on first use and shared by every instance, comes back whatever fileName
        // holds.
        return Collections.enumeration(classPathEntries());
    }

    @Implementation
    protected String getName() {
        return fileName;
    }

    /**
     * Nothing is released here, while the real close frees the opened dex file.
     */
    @Implementation
    protected void close() {
    }

    private static synchronized List<String> classPathEntries() {
        if (classPathEntries == null) {
            Set<File> roots = new LinkedHashSet<File>();
            addPath(roots, System.getProperty("java.class.path"));
            addPath(roots, System.getProperty("surefire.test.class.path"));
            Set<String> names = new LinkedHashSet<String>();
            for (File root : roots) {
                if (root.isDirectory()) {
                    listDirectory(root, "", names);
                } else if (root.isFile()) {
                    listJar(root, names);
                }
            }
            classPathEntries = Collections.unmodifiableList(new ArrayList<String>(names));
        }
        return classPathEntries;
    }

    /** Adds each element of a path list, and the Class-Path of each jar, once. */
    private static void addPath(Set<File> roots, String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        for (String element : path.split(File.pathSeparator)) {
            if (element.isEmpty()) {
                continue;
            }
            File root = new File(element).getAbsoluteFile();
            if (roots.add(root) && root.isFile()) {
                addManifestClassPath(roots, root);
            }
        }
    }

    private static void addManifestClassPath(Set<File> roots, File jar) {
        try (JarFile file = new JarFile(jar)) {
            Manifest manifest = file.getManifest();
            String classPath = manifest != null ? manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH) : null;
            if (classPath == null) {
                return;
            }
            for (String url : classPath.trim().split("\\s+")) {
                File root;
                try {
                    root = new File(jar.getParentFile().toURI().resolve(url));
                } catch (Exception e) {
                    continue;
                }
                if (roots.add(root) && root.isFile()) {
                    addManifestClassPath(roots, root);
                }
            }
        } catch (IOException e) {
            // not a jar: nothing to follow
        }
    }

    private static void listDirectory(File directory, String packagePrefix, Set<String> names) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                listDirectory(file, packagePrefix + name + ".", names);
            } else {
                addClassName(packagePrefix + name, names);
            }
        }
    }

    private static void listJar(File jar, Set<String> names) {
        try (JarFile file = new JarFile(jar)) {
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (!name.startsWith("META-INF/")) {
                    addClassName(name.replace('/', '.'), names);
                }
            }
        } catch (IOException e) {
            // not a jar: it holds no classes
        }
    }

    private static void addClassName(String dottedFileName, Set<String> names) {
        if (dottedFileName.endsWith(".class")) {
            String className = dottedFileName.substring(0, dottedFileName.length() - ".class".length());
            if (!className.endsWith("module-info") && !className.endsWith("package-info")) {
                names.add(className);
            }
        }
    }
}
