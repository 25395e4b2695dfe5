/*
 * Turns plugin names from envars into PluginMetadata and indexes it by envars namespace, by each
 * directly implemented interface, and into system and preload lists. discover reads the envars,
 * takes the class map from GalnofenDiscovery, and registers each named plugin. It then registers
 * every system plugin class under a name derived from its class. Registration checks the Plugin
 * annotation, an optional dependency class and the API level range, and a failure for one plugin
 * is logged without stopping the others. GalnofenDiscovery.scan must already have run, since only
 * its map is consulted.
 */
package galnofen.android.impl.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.PluginException;
import galnofen.android.impl.optout.ChildSafe;
import galnofen.android.impl.plugin.interfaces.Plugin;
import galnofen.android.impl.plugin.interfaces.SystemPlugin;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginDiscovery {
	private static final Logger log = new Logger(PluginDiscovery.class);

	/**
	 * Empty until scanPluginClasses runs, so registering a plugin before then finds no class.
	 */
	private HashMap<String, Class<? extends Plugin>> allPlugins = new HashMap<String, Class<? extends Plugin>> ();		
	/**
	 * Keyed by envars namespace, so two names that share a namespace register only once.
	 */
	private final HashMap<String, PluginMetadata> pluginRegistry = new HashMap<String, PluginMetadata>();
	private final HashMap<String, LinkedList<PluginMetadata>> interfaceRegistry = new HashMap<String, LinkedList<PluginMetadata>>();
	private final LinkedList<PluginMetadata> preloadPlugins = new LinkedList<PluginMetadata>();
	private final LinkedList<PluginMetadata> systemPlugins = new LinkedList<PluginMetadata>();
	private final GalnofenDiscovery galnofenDiscovery;

	private PluginContext pluginContext;		

	public PluginDiscovery(PluginContext pluginContext,
			GalnofenDiscovery galnofenDiscovery) throws GalnofenException {
		super();
		
		if(pluginContext == null && galnofenDiscovery == null){
			ExceptionManager.newException(PluginException.class, "Illegal Operation, plugin context or galnofenDiscovery is null");
		}
		this.pluginContext = pluginContext;
		this.galnofenDiscovery = galnofenDiscovery;
	}

	private HashMap<String, Class<? extends Plugin>> allAvailablePlugins(){
		this.allPlugins = galnofenDiscovery.getPluginClasses();		
		return allPlugins;
	}


	/**
	 * Splits "base:namespace", and a name without a colon uses itself for both parts. Example:
	 * "foo:bar" looks up FooPlugin and registers it under "bar". An already registered namespace
	 * returns its stored metadata, and an unknown class returns null.
	 */
	@SuppressWarnings("unchecked")
	private PluginMetadata discoverAndRegisterPluginMetadata(String pluginName) throws GalnofenException{

		String baseName;
		String envarsNamespace;
		String[] split = pluginName.split(":");
		if (split.length > 1){			
			baseName = split[0];
			envarsNamespace = split[1];
		} else {
			baseName = split[0];
			envarsNamespace = split[0];
		}
		// An empty name throws here; callers in discover catch and log that per plugin.
		String pluginClassName = Character.toUpperCase(baseName.charAt(0)) + baseName.substring(1) + "Plugin";

		// Plugin is not discovered 
		if (!pluginRegistry.containsKey(envarsNamespace)) {

			Class<? extends Plugin> pluginClass = allPlugins.get(pluginClassName);

			if (pluginClass != null) {
				LinkedList<Class<?>> pluginInterface = getClassInterface(pluginClass);

				// read the plugin annotation
				galnofen.android.impl.plugin.anotations.Plugin pluginAnnotation = pluginClass.getAnnotation(galnofen.android.impl.plugin.anotations.Plugin.class);
				if (pluginAnnotation == null) {
					throw ExceptionManager.newException(PluginException.class, "Cannot find annotation galnofen.android.core.plugin.anotations.Plugin for plugin " + envarsNamespace);
				}
				String version = pluginAnnotation.version();

				// process the dependencies by checking if the required class is loadable
				String dependency = pluginAnnotation.ensureExist();				
				if (dependency != null && !dependency.equals("")) {
					try {													
						Context context = pluginContext.getGalnofenContext().getContext();
						ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
						String dexPath = ai.sourceDir;
						// Probes the dependency with a class loader built over the app's APK,
						// using the cache dir. Any failure becomes a PluginException naming the
						// dependency.
						ClassLoader cl = new PathClassLoader(dexPath, Thread.currentThread().getContextClassLoader());
						cl = new DexClassLoader(dexPath, new ContextWrapper(context).getCacheDir().getAbsolutePath(), null, cl);
						cl.loadClass(dependency);
					} catch (Exception e) {
						throw ExceptionManager.wrapException(PluginException.class, "Plugin dependencies not resolved,  " +  dependency + " not found.", e);
					}
				}

				// check that the Android API level is within the supported range
				if (pluginAnnotation.minimumOSVersion() > Build.VERSION.SDK_INT || Build.VERSION.SDK_INT >= pluginAnnotation.maximumOSVersion()) {
					// The accepted range includes the minimum and excludes the maximum. Example:
					// minimum 14 and maximum 30 accept SDK levels 14 through 29.
					throw ExceptionManager.newException(PluginException.class, "Plugin is not supported under this System version: " + Build.VERSION.SDK_INT);
				}

				// read the child-safe annotation
				ChildSafe childSafeAnnotation = pluginClass.getAnnotation(ChildSafe.class);
				boolean childSafe = childSafeAnnotation != null;				
				// Null when the plugin is not child-safe or lists no child-safe classes.
				List<String> childSafeClasses = (childSafe && childSafeAnnotation.childSafeClasses().length != 0)?Arrays.asList(childSafeAnnotation.childSafeClasses()):null;				

				PluginMetadata pluginMetadat = new PluginMetadata(pluginClass, pluginInterface,version, pluginName,envarsNamespace, childSafe, childSafeClasses);

				pluginRegistry.put(envarsNamespace, pluginMetadat);
				// log the newly registered plugin
				if (SystemPlugin.class.isAssignableFrom(pluginClass)) {
					log.d("new system plugin metadata registered: %s", envarsNamespace);					
				}
				else {
					log.d("new plugin metadata registered: %s", envarsNamespace);
				}

				// Only interfaces declared directly on the class are indexed, because
				// getInterfaces omits those from superclasses and superinterfaces.
				for (Class<?> interfaceClass : pluginInterface) {
					String interfaceName = interfaceClass.getName();

					LinkedList<PluginMetadata> plugMetadataList = interfaceRegistry.get(interfaceName);
					if (plugMetadataList == null) {
						plugMetadataList = new LinkedList<PluginMetadata>();
						interfaceRegistry.put(interfaceName, plugMetadataList);
					}
					// Keeps the same metadata from appearing twice in one interface's list.
					if (!plugMetadataList.contains(pluginMetadat)) {
						plugMetadataList.add(pluginMetadat);	
					}								
				}
				if (SystemPlugin.class.isAssignableFrom(pluginClass)) systemPlugins.add(pluginMetadat);
				// Plugins are added to the system and preload lists only on first registration, so
				// repeated names add nothing.
				if (pluginAnnotation.preload())
					preloadPlugins.add(pluginMetadat);				
			}			
		}
		return pluginRegistry.get(envarsNamespace);

	}

	@SuppressWarnings("unchecked")
	private LinkedList<Class<?>> getClassInterface(Class<? extends Plugin> pluginClass) {
		LinkedList<Class<?>> interfaces = new LinkedList<Class<?>>();
		for (Class<?> i : pluginClass.getInterfaces()) {
			interfaces.add(i);
		}
		return interfaces;
	}

	/**
	 * Each top-level envars key except "galnofen" names a plugin. Keys in galnofen.plugins are
	 * merged in as extra plugin names. System plugins are then registered even without envars.
	 */
	public void discover() throws GalnofenException{
		log.d("#DISCOVERY START");
		JSONObject envars = this.pluginContext.getEnvars().getEnvars();		
		JSONObject galnofenOverride = envars.optJSONObject("galnofen");
		JSONObject pluginOverride = new JSONObject();
		JSONObject defaultPluginParams = new JSONObject();
		if (galnofenOverride != null && galnofenOverride.has("plugins"))
			defaultPluginParams = galnofenOverride.optJSONObject("plugins");
		// Entries in galnofen.plugins are merged in, so their keys also become plugin names.
		envars = JsonHelper.mergeJSONObject(pluginOverride, envars);
		envars = JsonHelper.mergeJSONObject(envars, defaultPluginParams);
		// Dropped so that "galnofen" is never taken as a plugin name.
		envars.remove("galnofen");
		// Must come before the loop, since registration looks up classes in allPlugins.
		scanPluginClasses();  // scan the entire plugin class
		JSONArray pluginsDefined = envars.names();
		if (pluginsDefined != null) {
			for (int i = 0; i< pluginsDefined.length();i++) {
				// A name that fails to register is logged, and the loop moves on to the next one.
				String pluginName = pluginsDefined.optString(i,"");
				try{
					discoverAndRegisterPluginMetadata(pluginName);
				} catch (Exception e){
					log.d(e);
				}
			}
		} 

		/**
		 * auto discover and register every plugin class
		 * assignable to SystemPlugin.class
		 */
		Collection<Class<? extends Plugin>> listPlugins = new ArrayList<Class<? extends Plugin>>(galnofenDiscovery.getPluginClasses().values());
		// Iterates over a copy of the class map's values.
		for (Class<? extends Plugin> c : listPlugins){
			try{
				// Derives the name from the class, so "FooBarPlugin" gives "fooBar", which maps
				// back to FooBarPlugin. A namespace already registered from envars is returned
				// unchanged.
				if (SystemPlugin.class.isAssignableFrom(c))					
						discoverAndRegisterPluginMetadata(c.getSimpleName().substring(0, 1).toLowerCase() + c.getSimpleName().split("Plugin")[0].substring(1));
			} catch (Exception e){
				log.d(e);
			}
		}

		log.d("#DISCOVERY END");
	}

	public PluginMetadata getMetadataByName(String pluginName) {
		return pluginRegistry.get(pluginName);
	}

	public LinkedList<PluginMetadata> getPluginsByInterface(Class<?> interfaze) {
		// An interface with no plugins gets a new empty list; otherwise the stored list itself is
		// returned.
		LinkedList<PluginMetadata> pluginMetadaList = interfaceRegistry.get(interfaze.getName());
		if (pluginMetadaList == null) {
			return new LinkedList<PluginMetadata>();
		}
		return pluginMetadaList;
	}

	public LinkedList<PluginMetadata> getPreloadPlugins() {
		// In registration order; this is the stored list itself, not a copy.
		return this.preloadPlugins;
	}

	public LinkedList<PluginMetadata> getSystemPlugins(){
		return systemPlugins;
	}

	/**
	 * Takes the plugin classes found by {@link GalnofenDiscovery}.
	 */
	protected void scanPluginClasses() {		
		allAvailablePlugins();
	}
}
