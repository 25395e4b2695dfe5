/*
 * Holds one shared instance of each runtime service, from the callback hub and stores to the task
 * runner, timer and Android Handler, so components reach each other through a single object. It
 * does no wiring itself: every field except the timer stays null until its setter is called, and
 * getters hand back the live reference, so all holders share one instance. Setup order therefore
 * matters. For example, ScreenStatusHandler calls getCallbackCenter() in its constructor, so the
 * callback center must be set before that handler is built. Setters accept null and replace any
 * earlier instance without touching it.
 */
package galnofen.android.impl;

import android.os.Handler;

import java.util.Stack;
import java.util.Timer;

import galnofen.android.impl.api.ApiHandlerRegistry;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.app.AbstractAppStore;
import galnofen.android.impl.app.AppPersistentStore;
import galnofen.android.impl.app.AppRegulator;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.storage.CommandStorage;
import galnofen.android.impl.downloadmanager.DownloadManager;
import galnofen.android.impl.method.MethodHandlerRegistry;
import galnofen.android.impl.module.ModuleManager;
import galnofen.android.impl.plugin.PluginManager;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.impl.services.AppTracker;
import galnofen.android.impl.services.CheckList;
import galnofen.android.impl.services.DeviceIdentifierConfig;
import galnofen.android.impl.services.Envars;
import galnofen.android.impl.services.NetworkStatusHandler;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.task.TaskRunner;
import galnofen.android.impl.vars.ModvarsManager;

public class GalnofenServices {
	private ActivityLifecycleHandler activityLifecycleHandler;
	private ApiHandlerRegistry apiHandlerRegistry;
	private ApiManager apiManager;
	private AppPersistentStore appPersistentStore;
	private AppRegulator appRegulator;
	private AbstractAppStore appStore;
	private AppTracker appTracker;
	private CallbackCenter callbackCenter;
	private CheckList checkList;
	private CommandStorage commandStorage;
	private DeviceIdentifierConfig deviceIdentifierConfig;
	private DownloadManager downloadManager;
	private Envars envars;
	/**
	 * Android Handler whose posted work runs on its Looper's thread rather than on the caller's
	 * thread.
	 */
	private Handler handler;
	private MethodHandlerRegistry methodHandlerRegistry;
	private ModuleManager moduleManager;
	private ModvarsManager modvarsManager;
	private NetworkStatusHandler networkStatusHandler;
	private ObjectCache objectCache;
	/**
	 * Opt-out state read by other services; an OptOut is built from a Store, CallbackCenter and
	 * ModvarsManager, so those must exist before one is constructed.
	 */
	private OptOut optOut;
	private PluginManager pluginManager;
	/**
	 * Jobs are kept in a java.util.Stack, which synchronizes each call and pops the most recently
	 * pushed Runnable first, so jobs drained with pop() run in reverse of the order they were
	 * added.
	 */
	private Stack<Runnable> postBootJobStack;
	/**
	 * This handler's own constructor also registers it on the system channel of the CallbackCenter
	 * taken from this object.
	 */
	private ScreenStatusHandler screenStatusHandler;
	private SerializerManager serializerManager;
	private Store store;
	private TaskRunner taskrunner;
	/**
	 * The only field built eagerly: a java.util.Timer starts its non-daemon background thread as
	 * soon as it is constructed, so each instance owns a running timer thread from creation until
	 * the timer is cancelled.
	 */
	private Timer timer = new Timer();

	public ActivityLifecycleHandler getActivityLifecycleHandler() {
		return this.activityLifecycleHandler;
	}

	public ApiHandlerRegistry getApiHandlerRegistry() {
		return this.apiHandlerRegistry;
	}

	public ApiManager getApiManager() {
		return this.apiManager;
	}

	public AppPersistentStore getAppPersistentStore() {
		return this.appPersistentStore;
	}

	public AppRegulator getAppRegulator() {
		return this.appRegulator;
	}

	public AbstractAppStore getAppStore() {
		return this.appStore;
	}

	public AppTracker getAppTracker() {
		return this.appTracker;
	}

	public CallbackCenter getCallbackCenter() {
		return this.callbackCenter;
	}

	public CheckList getCheckList() {
		return this.checkList;
	}

	public CommandStorage getCommandStorage() {
		return this.commandStorage;
	}

	public DeviceIdentifierConfig getDeviceIdentifierConfig() {
		return this.deviceIdentifierConfig;
	}

	public DownloadManager getDownloadManager() {
		return this.downloadManager;
	}

	public Envars getEnvars() {
		return this.envars;
	}

	public Handler getHandler() {
		return this.handler;
	}

	public MethodHandlerRegistry getMethodHandlerRegistry() {
		return this.methodHandlerRegistry;
	}

	public ModuleManager getModuleManager() {
		return this.moduleManager;
	}

	public ModvarsManager getModvarsManager() {
		return this.modvarsManager;
	}

	public NetworkStatusHandler getNetworkStatusHandler() {
		return this.networkStatusHandler;
	}

	public ObjectCache getObjectCache() {
		return this.objectCache;
	}

	public OptOut getOptOut() {
		return this.optOut;
	}

	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	/**
	 * Returns the stack itself rather than a copy, so pushes by any caller are seen by every other
	 * holder.
	 */
	public Stack<Runnable> getPostBootJobStack() {
		return this.postBootJobStack;
	}

	public ScreenStatusHandler getScreenStatusHandler() {
		return this.screenStatusHandler;
	}

	public SerializerManager getSerializerManager() {
		return this.serializerManager;
	}

	public Store getStore() {
		return this.store;
	}

	public TaskRunner getTaskrunner() {
		return this.taskrunner;
	}

	/**
	 * There is no matching setter, so this always returns the timer created with this object.
	 */
	public Timer getTimer() {
		return this.timer;
	}

	public void setActivityLifecycleHandler(
			ActivityLifecycleHandler activityLifecycleHandler) {
		this.activityLifecycleHandler = activityLifecycleHandler;
	}

	public void setApiHandlerRegistry(ApiHandlerRegistry apiHandlerRegistry) {
		this.apiHandlerRegistry = apiHandlerRegistry;
	}

	public void setApiManager(ApiManager apiManager) {
		this.apiManager = apiManager;
	}

	public void setAppPersistentStore(AppPersistentStore appPersistentStore) {
		this.appPersistentStore = appPersistentStore;
	}

	public void setAppRegulator(AppRegulator appRegulator) {
		this.appRegulator = appRegulator;
	}

	public void setAppStore(AbstractAppStore appStore) {
		this.appStore = appStore;
	}

	public void setAppTracker(AppTracker appTracker) {
		this.appTracker = appTracker;
	}

	public void setCallbackCenter(CallbackCenter callbackCenter) {
		this.callbackCenter = callbackCenter;
	}

	public void setCheckList(CheckList checkList) {
		this.checkList = checkList;
	}

	public void setCommandStorage(CommandStorage commandStorage) {
		this.commandStorage = commandStorage;
	}

	public void setDeviceIdentifierConfig(
			DeviceIdentifierConfig deviceIdentifierConfig) {
		this.deviceIdentifierConfig = deviceIdentifierConfig;
	}

	public void setDownloadManager(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	public void setEnvars(Envars envars) {
		this.envars = envars;
	}

	/**
	 * Replacing the Handler does not cancel messages already posted to the old one; they still run
	 * on its thread.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setMethodHandlerRegistry(
			MethodHandlerRegistry methodHandlerRegistry) {
		this.methodHandlerRegistry = methodHandlerRegistry;
	}

	public void setModuleManager(ModuleManager moduleManager) {
		this.moduleManager = moduleManager;
	}

	public void setModvarsManager(ModvarsManager modvarsManager) {
		this.modvarsManager = modvarsManager;
	}

	public void setNetworkStatusHandler(
			NetworkStatusHandler networkStatusHandler) {
		this.networkStatusHandler = networkStatusHandler;
	}

	public void setObjectCache(ObjectCache objectCache) {
		this.objectCache = objectCache;
	}

	public void setOptOut(OptOut optOut) {
		this.optOut = optOut;
	}

	public void setPluginManager(PluginManager pluginManager) {
		this.pluginManager = pluginManager;
	}

	/**
	 * Stores the caller's stack by reference, so later pushes through the caller's variable also
	 * land in the shared stack.
	 */
	public void setPostBootJobStack(Stack<Runnable> postBootJobStack) {
		this.postBootJobStack = postBootJobStack;
	}

	/**
	 * Swapping the handler here neither unregisters the old one's broadcast receiver nor removes
	 * it from the callback channel; call its unregisterReceiver() first if it should stop
	 * reacting.
	 */
	public void setScreenStatusHandler(
			ScreenStatusHandler screenStatusHandler) {
		this.screenStatusHandler = screenStatusHandler;
	}

	public void setSerializerManager(SerializerManager serializerManager) {
		this.serializerManager = serializerManager;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public void setTaskrunner(TaskRunner taskrunner) {
		this.taskrunner = taskrunner;
	}
}
