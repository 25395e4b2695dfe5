/*
 * Scans each dex source of the app for classes under the plugins and modules base packages and
 * records them by simple class name. Plugin classes are kept only if they carry the Plugin
 * annotation, and module classes only if they are assignable to Module. The maps stay empty until
 * scan runs. A later class with the same simple name replaces the earlier one.
 */
package galnofen.android.impl.plugin;

import android.content.Context;

import dalvik.system.DexFile;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.dx.MultiDexUtils;
import galnofen.android.impl.module.Module;
import galnofen.android.impl.plugin.interfaces.Plugin;
import galnofen.android.impl.util.Logger;

public class GalnofenDiscovery {

	/**
	 * Filled by scan and returned as the live map, which PluginDiscovery reads directly.
	 */
	private final HashMap<String, Class<? extends Plugin>> pluginClasses = new HashMap<String, Class<? extends Plugin>>();
	private final HashMap<String, Class<? extends Module>> moduleClasses = new HashMap<String, Class<? extends Module>>();
	
	public HashMap<String, Class<? extends Module>> getModuleClasses() {
		return moduleClasses;
	}

	private final Logger log = new Logger(GalnofenDiscovery.class);	
	private final String PLUGINS_BASE_PACKAGENAME = "galnofen.android.impl.plugins";
	private final String MODULES_BASE_PACKAGENAME = "galnofen.android.impl.modules";

	private final Context context; 	

	public HashMap<String, Class<? extends Plugin>> getPluginClasses(){
		return pluginClasses;
	}

	public GalnofenDiscovery(Context context){
		this.context = context;
	}

	/**
	 * A class that fails to load is logged and skipped. A failure while enumerating a dex source
	 * ends the whole scan with a warning and keeps whatever was already recorded.
	 */
	public void scan(){
		try{
			List<String> list = MultiDexUtils.getSourcePaths(context);
			ClassLoader cl = context.getClassLoader();
			log.v("Found %d dex files", list.size());
			for (String sourcePath : list){
				// zip files are loaded through an optimized temporary dex, other paths are opened directly
				DexFile dx = sourcePath.endsWith(".zip") ? DexFile.loadDex(sourcePath, sourcePath+".tmp", 0) : new DexFile(sourcePath);
				Enumeration<String> entries = dx.entries();	        
				try{
					while (entries.hasMoreElements()){
						try{
							String className = entries.nextElement();
							if (className.startsWith(PLUGINS_BASE_PACKAGENAME)){
								Class<?> c = cl.loadClass(className);
								galnofen.android.impl.plugin.anotations.Plugin pluginAnotation = c.getAnnotation(galnofen.android.impl.plugin.anotations.Plugin.class);
								if (pluginAnotation != null){
									// Inclusion depends on the annotation alone; the cast to the
									// Plugin type is not checked here.
									this.pluginClasses.put(c.getSimpleName(),(Class<? extends Plugin>) c);
								}
							} else if (className.startsWith(MODULES_BASE_PACKAGENAME)){
								Class<?> c = cl.loadClass(className);
								if (Module.class.isAssignableFrom(c)){
									this.moduleClasses.put(c.getSimpleName(), (Class<? extends Module>) c);
								}
							}
						} catch (Throwable t){
							log.d(t);
						}
					}
				} catch (Exception e){
					throw ExceptionManager.newException(GalnofenException.class, e);
				}
			}
		} catch (Exception e){
			log.w("Error when scaning plugins %s", e);
		}
	}
}
