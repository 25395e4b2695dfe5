package galnofen.android.impl.plugin;

import galnofen.android.impl.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.impl.plugin.interfaces.SystemPlugin;

/**
 * Base for system plugins. As an ActivityLifecycleCallback it is registered on the system channel
 * when loaded, so the lifecycle methods of BasePlugin it overrides receive the activity events.
 */
public abstract class BaseSystemPlugin extends BasePlugin implements SystemPlugin, ActivityLifecycleCallback {
}
