/*
 * Creates, boots and caches one instance per module class the discovery component lists. init
 * loads everything discovery reports. loadModule builds a class through its public no-argument
 * constructor, boots it with the given GalnofenInternal, then stores it keyed by class; getModule
 * and hasModule read that cache. Classes already cached are skipped, so repeated loads do not boot
 * a module twice.
 */
package galnofen.android.impl.module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import galnofen.android.impl.GalnofenInternal;
import galnofen.android.impl.plugin.GalnofenDiscovery;
import galnofen.android.impl.util.Logger;

public class ModuleManager {

	/**
	 * Keyed by the exact class passed to loadModule, so looking up a superclass or interface finds
	 * nothing.
	 */
	private final HashMap<Class<? extends Module>, Module> moduleCache = new HashMap<Class<? extends Module>, Module>();
	private final GalnofenDiscovery galnofenDiscovery;
	private final Logger LOGGER = new Logger(ModuleManager.class);
	
	public ModuleManager(GalnofenDiscovery galnofenDiscovery) {
		this.galnofenDiscovery = galnofenDiscovery;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends Module> T getModule(Class<T> s) {
		try {
			// A class that was never loaded gives null from the map.
			return (T) moduleCache.get(s);
		} catch (ClassCastException e) {
			return null;
		}
	}

	public boolean hasModule(Class<? extends Module> moduleClass) {
		return moduleCache.containsKey(moduleClass);
	}

	public void init(GalnofenInternal internal) {
		loadModules(internal);
	}

	@SuppressWarnings({ "unchecked" })
	public void loadModule(Class<? extends Module> moduleClass, GalnofenInternal internal) {
		try {
			if (!hasModule(moduleClass)) {
				Class<Module> c = Module.class;
				// Needs a public no-argument constructor; otherwise getConstructor throws, the
				// Throwable is logged at debug level, and the module stays absent.
				Object newInstance = moduleClass.getConstructor().newInstance();
				if (c.isInstance(newInstance)) {
					Module m = c.cast(newInstance);
					// Boot runs before caching, so a module whose boot throws is never cached and
					// a later loadModule tries it again.
					m.boot(internal);
					moduleCache.put(moduleClass, m);
					LOGGER.d("module %s loaded.", moduleClass.getSimpleName());
				}
			}
		} catch (Throwable e) {
			LOGGER.d(e.toString());
		}
	}

	public void loadModules(GalnofenInternal internal) {
		// Load order follows the iteration order of the discovery map's values; nothing sorts it
		// here.
		List<Class<? extends Module>> list = new ArrayList<Class<? extends Module>>(galnofenDiscovery.getModuleClasses().values());
		Iterator<Class<? extends Module>> i = list.iterator();
		while (i.hasNext()) {
			Class<? extends Module> module = i.next();
			loadModule(module, internal);
		}
	}

}
