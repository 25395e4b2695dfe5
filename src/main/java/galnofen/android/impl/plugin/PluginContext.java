/*
 * Bundles the Galnofen context, services and module manager that each plugin receives through
 * setPluginContext. Store, envars, API manager and callback handler are fetched from the services
 * object on every call rather than held as fields.
 */
package galnofen.android.impl.plugin;

import android.os.Handler;

import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.GalnofenServices;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.module.ModuleManager;
import galnofen.android.impl.services.Envars;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.util.Logger;

/**
 * Holder that hands plugins the shared context, services and module manager. Most getters go
 * through galnofenServices, so it must not be null.
 */
public class PluginContext {
	private static Logger log = new Logger(PluginContext.class);
	private GalnofenContext galnofenContext;
	private GalnofenServices galnofenServices;
	private ModuleManager moduleManager;

	public PluginContext(GalnofenContext context, GalnofenServices services,
			ModuleManager moduleManager) {
		super();
		this.galnofenContext = context;
		this.galnofenServices = services;
		this.moduleManager = moduleManager;
		
		// Only logs an error; the constructor never throws, and the object is built whatever
		// arguments it gets.
		if (this.galnofenContext == null && this.galnofenServices == null)
			log.e("galnofen context or galnofen service not found!");
		
		
	}

	/**
	 * Reads from the services on each call, so it always returns what the current services object
	 * holds.
	 */
	public ApiManager getApiManager(){
		return this.galnofenServices.getApiManager();
	}
	
	public Handler getCallbackHandler(){
		return this.galnofenServices.getHandler();
	}
	
	public Envars getEnvars() {
		return this.galnofenServices.getEnvars();
	}

	public ModuleManager getModuleManager() {
		return this.moduleManager;
	}

	public GalnofenContext getGalnofenContext() {
		return galnofenContext;
	}

	public GalnofenServices getGalnofenServices() {
		return galnofenServices;
	}

	public Store getStore(){
		return this.galnofenServices.getStore();
	}
}
