/*
 * Holds the descriptive data for one plugin: its class, interfaces, version, envars namespace,
 * name and child-safety requirements. PluginLoader and PluginManager read these values, and the
 * fields are assigned once in the constructor. The lists are stored exactly as passed, without a
 * copy.
 */
package galnofen.android.impl.plugin;

import java.util.List;

import galnofen.android.impl.plugin.interfaces.Plugin;

public class PluginMetadata {

    private final Class<? extends Plugin> clz;
    private final List<Class<?>> interfaces;
    private final String pluginVersion;
    private final String envarsNamespace;
    private final String pluginName;
    private final boolean isChildSafe;
    /**
     * May be null; PluginLoader treats null as no extra requirement and checks each listed name
     * with Class.forName.
     */
    private final List<String> requiredChildSafeClasses;

    /**
     * envarsName becomes the envars namespace and otherClasses becomes the list of required
     * child-safe classes.
     */
    public PluginMetadata(final Class<? extends Plugin> clz, final List<Class<?>> interfaces, final String pluginVersion,
            final String envarsName, final String pluginName, final boolean isChildSafe, final List<String> otherClasses) {
        this.clz = clz;
        this.interfaces = interfaces;
        this.pluginVersion = pluginVersion;
        this.envarsNamespace = envarsName;
        this.pluginName = pluginName;
        this.isChildSafe = isChildSafe;
        this.requiredChildSafeClasses = otherClasses;

    }

    public String getEnvarsNamespace() {
        return this.envarsNamespace;
    }

    public List<Class<?>> getInterfaces() {
        return this.interfaces;
    }

    /**
     * PluginLoader instantiates this class through a public no-argument constructor.
     */
    public Class<? extends Plugin> getPluginClass() {
        return this.clz;
    }

    public String getPluginName() {
        return this.pluginName;
    }

    public String getPluginVersion() {
        return this.pluginVersion;
    }

    public List<String> getRequiredChildSafeClasses() {
        return requiredChildSafeClasses;
    }

    /**
     * Consulted only when the loader requires child safety, which happens when the current age
     * rating is Child.
     */
    public boolean isChildSafe() {
        return isChildSafe;
    }
}
