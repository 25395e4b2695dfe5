/*
 * Builds and holds one process-wide SDK instance whose onBoot wires the whole service graph
 * (configuration, store, device identifiers, task threads, callback center, method and API handler
 * registries, modvars producers, plugins and trackers) onto a single shared GalnofenServices
 * object. The static entry points check isReady, which reads the instance's atomic booted flag, so
 * they return null or do nothing until onBoot has finished. The flag is set only after every
 * handler is registered and just before the deferred init job runs, so API calls made from that
 * job or its callbacks pass the check. If boot fails, the flag stays false and the next boot call
 * replaces the instance. purgeInstance detaches a booted instance so that a later boot builds a
 * fresh one.
 */
package galnofen.android.impl;

import android.content.Context;
import android.os.Handler;

import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.AgeRating;
import galnofen.android.Configuration;
import galnofen.android.DetectGeoIpLocationChangeCallback;
import galnofen.android.ReceiveDeepLinkDataCallback;
import galnofen.android.impl.api.AccessDeniedHandler;
import galnofen.android.impl.api.ApiHandlerRegistry;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.api.Cookies;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.api.handlers.CheckVersionApiHandler;
import galnofen.android.impl.api.handlers.ReportAttributionApiHandler;
import galnofen.android.impl.api.handlers.SetAuthTokenApiHandler;
import galnofen.android.impl.api.handlers.SetInstallReferrerApiHandler;
import galnofen.android.impl.app.AppPersistentStore;
import galnofen.android.impl.app.AppRegulator;
import galnofen.android.impl.cache.ObjectCache;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.CallbackContainer;
import galnofen.android.impl.callback.ChannelManager;
import galnofen.android.impl.callback.storage.CommandStorage;
import galnofen.android.impl.concurrent.TaskThreadpoolExecutor;
import galnofen.android.impl.configuration.ConfigurationLoader;
import galnofen.android.impl.downloadmanager.DownloadManager;
import galnofen.android.impl.downloadmanager.api.GetDownloadFilesApiHandler;
import galnofen.android.impl.handlers.AgeRatingSetActiveApiHandler;
import galnofen.android.impl.handlers.InitApiHandler;
import galnofen.android.impl.handlers.InitPhase2ApiHandler;
import galnofen.android.impl.method.MethodHandlerRegistry;
import galnofen.android.impl.method.handlers.AppRedirectMethodHandler;
import galnofen.android.impl.method.handlers.AppStoreLoginMethodHandler;
import galnofen.android.impl.method.handlers.AppStoreLogoutMethodHandler;
import galnofen.android.impl.method.handlers.CompactMethodHandler;
import galnofen.android.impl.method.handlers.DismissMethodHandler;
import galnofen.android.impl.method.handlers.ExpandMethodHandler;
import galnofen.android.impl.method.handlers.GetEnvarsMethodHandler;
import galnofen.android.impl.method.handlers.GetModvarsMethodHandler;
import galnofen.android.impl.method.handlers.HideMethodHandler;
import galnofen.android.impl.method.handlers.OpenOrInstallExternalAppMethodHandler;
import galnofen.android.impl.method.handlers.ReadMessagesMethodHandler;
import galnofen.android.impl.method.handlers.SetStyleMethodHandler;
import galnofen.android.impl.method.handlers.ShowMethodHandler;
import galnofen.android.impl.method.handlers.WebViewInputMethodHandler;
import galnofen.android.impl.module.ModuleManager;
import galnofen.android.impl.plugin.GalnofenDiscovery;
import galnofen.android.impl.plugin.PluginManager;
import galnofen.android.impl.serializer.SerializerManager;
import galnofen.android.impl.services.AppTracker;
import galnofen.android.impl.services.AppTrackerCallbackHandler;
import galnofen.android.impl.services.CheckList;
import galnofen.android.impl.services.DeviceIdentifierConfig;
import galnofen.android.impl.services.Envars;
import galnofen.android.impl.services.NetworkStatusHandler;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.task.TaskRunner;
import galnofen.android.impl.task.Tasklist;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.vars.AgentModvarsProducer;
import galnofen.android.impl.vars.ApiSessionModvarsProducer;
import galnofen.android.impl.vars.AppModvarsProducer;
import galnofen.android.impl.vars.ConfigurationModvarsProducer;
import galnofen.android.impl.vars.CookiesModvarsProducer;
import galnofen.android.impl.vars.DeviceIdModvarsAggregator;
import galnofen.android.impl.vars.DeviceModvarsProducer;
import galnofen.android.impl.vars.ExtraApiHeadersModvarsProducer;
import galnofen.android.impl.vars.InstallIdModvarsProducer;
import galnofen.android.impl.vars.LocaleModvarsProducer;
import galnofen.android.impl.vars.ModvarsManager;
import galnofen.android.impl.vars.OptOutModvarsProducer;

import org.json.JSONException;
import org.json.JSONObject;

public class GalnofenInternal {
    private static Logger log = new Logger(GalnofenInternal.class);
    public static final String SDK_VERSION = "5.7.2";
    /**
     * Replaced only inside the class lock in boot, and set to null by purgeInstance; the other
     * static methods read it without that lock.
     */
    private static GalnofenInternal INSTANCE = null;

    /* Immediately initialized */
    private AtomicBoolean booted = new AtomicBoolean(false);
    /**
     * Created along with the instance, before onBoot runs. It is handed to GalnofenServices so
     * that other holders can push jobs onto the same stack.
     */
    private final Stack<Runnable> postBootJobStack = new Stack<>();

    /* Boot time initialized */
    private GalnofenContext galnofenContext;
    /**
     * The boot-time fields are assigned in the order onBoot reaches them; if a step throws, the
     * fields after it stay null.
     */
    private InstallationTracker installTracker;
    private ActivityLifecycleHandler activityLifecycleHandler;
    private ApplicationLifecycleHandler applicationLifecycleHandler;
    private GalnofenDiscovery galnofenDiscovery;
    private DownloadManager downloadManager;
    private GalnofenServices galnofenServices;
    private ScreenStatusHandler screenStatusHandler;
    private GetEnvarsMethodHandler getEnvarsMethodHandler;
    
    private GalnofenInternal() {
    }

    /**
     * To boot Galnofen SDK with application's configuration file.
     * @param context Application Context
     */
    public static void boot(Context context) {
        // A null configuration is passed through to ConfigurationLoader, which builds the
        // configuration from the context alone.
        boot(null, context);
    }

    /**
     * To boot Galnofen SDK with the given configuration.
     * @param configuration Configuration parameters, may be null
     * @param context Application Context
     */
    public static void boot(Configuration configuration, Context context) {
        // The class lock means concurrent boot calls create at most one instance. A booted
        // instance turns a later call into a no-op. An instance whose boot failed, so its flag is
        // false, is thrown away and rebuilt from scratch.
        synchronized (GalnofenInternal.class) {
            if (INSTANCE == null || !getInstance().isBooted()) {
                // INSTANCE is set before onBoot runs, so getInstance() inside onBoot already
                // returns this object.
                INSTANCE = new GalnofenInternal();
                INSTANCE.onBoot(configuration, context);
                log.d("Galnofen Loaded");
            }
        }
    }

    /**
     * Does nothing unless the SDK is booted and the application is authorized at the moment of the
     * call. An ApiException is only logged at debug level and never reaches the caller.
     */
    public static void executeApi(String apiName, JSONObject params) {
        if (GalnofenInternal.isReady() && getInstance().getGalnofenContext().isApplicationAuthorized()) {
            try {
                INSTANCE.getGalnofenServices().getApiManager().execute(apiName, params);
            } catch (ApiException e) {
                log.d(e);
            }
        }
    }

    /**
     * To get device identifiers of a device. Instance will only be returned if Galnofen SDK has already been booted.
     * @return device identifiers of a device, or null if not booted.
     */
    public static DeviceIdentifiers getDeviceIdentifiers() {
        // Unlike getOptOut, this needs only a finished boot and not authorization.
        return GalnofenInternal.isReady() ? INSTANCE.getGalnofenContext().getDeviceIdentifiers() : null;
    }
    
    /** For internal use only. Download manager for managing user application assets. */
    public static DownloadManager getDownloadManager() {
    	return GalnofenInternal.isReady() ? INSTANCE.getGalnofenServices().getDownloadManager() : null;
    }

    /** For internal use only. Get installation tracker to track an installation of the app. */
    public static InstallationTracker getInstallationTracker() {
    	return GalnofenInternal.isReady() ? INSTANCE.installTracker : null;
    }
    
    /** For internal use only. Get the instance of Galnofen Internal. */
    public static GalnofenInternal getInstance() {
        return INSTANCE;
    }

    /**
     * To get opt out instance to determine if a device has opted out of service. This instance will only be returned
     * if Galnofen SDK has been booted and the application is authorized. Otherwise it returns null.
     * @return Opt out instance
     */
    public static OptOut getOptOut() {
        // Both conditions are checked on every call, so a caller can get null before authorization
        // and a real instance afterwards.
        return GalnofenInternal.isReady() && getInstance().getGalnofenContext().isApplicationAuthorized()
                ? INSTANCE.getGalnofenServices().getOptOut() : null;
    }

    /**
     * To query on whether Galnofen SDK has been booted.
     * @return true if Galnofen has booted successfully, otherwise false
     */
    public static boolean isReady() {
        return INSTANCE != null && INSTANCE.isBooted();
    }

    /**
     * The order of steps matters: the services object and store come first because later
     * constructors take them, and ApiManager is built only after the first modvars producers are
     * registered and before everything that takes it. Any exception stops the remaining steps and
     * is caught at the end, which leaves booted false.
     */
    private void onBoot(Configuration configFromUser, Context context) {
        try {
            // The loader takes the caller's configuration, which may be null, together with the
            // context, and returns the configuration used by every later step.
            Configuration configuration = new ConfigurationLoader(configFromUser, context).getConfiguration();
            ModvarsManager modvarsManager;
            Cookies cookies;
            DeviceIdentifiers deviceIdentifiers;

            // Core services
            galnofenServices = new GalnofenServices();
            modvarsManager = new ModvarsManager();
            galnofenServices.setModvarsManager(modvarsManager);
            SerializerManager serializerManager = new SerializerManager(context);
            galnofenServices.setSerializerManager(serializerManager);
            ObjectCache objectCache = new ObjectCache();
            galnofenServices.setObjectCache(objectCache);
            Store store = new Store(context, configuration);
            galnofenServices.setStore(store);
            cookies = new Cookies(store);
            galnofenContext = new GalnofenContext(context, configuration);
            // DeviceIdentifiers receives the store, the context and the modvars manager. Its
            // install id is read further down for InstallIdModvarsProducer, so this must stay
            // ahead of that registration.
            deviceIdentifiers = new DeviceIdentifiers(store, galnofenContext, modvarsManager);
            galnofenContext.setDeviceIdentifiers(deviceIdentifiers);

            galnofenDiscovery = new GalnofenDiscovery(context);
            // The scan runs before the discovery object is passed to InitApiHandler, ModuleManager
            // and PluginManager.
            galnofenDiscovery.scan();

            // Main Threads
            ScheduledExecutorService taskRunnerScheduledThreadPoolExecutor = Executors.newScheduledThreadPool(1);
            TaskRunner taskRunner = new TaskRunner(
                    new Tasklist(),
                    new TaskThreadpoolExecutor(2, 4, 10L, TimeUnit.SECONDS),
                    taskRunnerScheduledThreadPoolExecutor);
            galnofenServices.setTaskrunner(taskRunner);

            // The no-argument Handler binds to the Looper of the calling thread and throws if that
            // thread has none. Boot therefore has to be called from a Looper thread such as the
            // main thread; otherwise the catch below leaves the SDK unbooted.
            Handler mainThreadHandler = new Handler();
            galnofenServices.setHandler(mainThreadHandler);

            // Callbacks & Messaging
            CallbackContainer callbackContainer = new CallbackContainer();
            ChannelManager channelManager = new ChannelManager();
            CallbackCenter callbackCenter = new CallbackCenter(context, callbackContainer, channelManager, objectCache);
            galnofenServices.setCallbackCenter(callbackCenter);
            galnofenServices.setCommandStorage(new CommandStorage());
            applicationLifecycleHandler = new ApplicationLifecycleHandler(galnofenServices);
            activityLifecycleHandler = new ActivityLifecycleHandler(galnofenServices, galnofenContext);
            galnofenServices.setActivityLifecycleHandler(activityLifecycleHandler);

            // Method System
            MethodHandlerRegistry methodHandlerRegistry = new MethodHandlerRegistry();
            galnofenServices.setMethodHandlerRegistry(methodHandlerRegistry);

            // API System
            ApiHandlerRegistry apiHandlerRegistry = new ApiHandlerRegistry();
            // CheckVersionApiHandler is registered before any other handler; the rest are added as
            // their dependencies become available.
            apiHandlerRegistry.registerApiHandler(new CheckVersionApiHandler());
            galnofenServices.setApiHandlerRegistry(apiHandlerRegistry);
            ApiManager apiManager;

            // Download System
            downloadManager = new DownloadManager(galnofenContext.getContext(), callbackCenter);
            galnofenServices.setDownloadManager(downloadManager);
            apiHandlerRegistry.registerApiHandler(new GetDownloadFilesApiHandler(context, mainThreadHandler, downloadManager));

            // The stored version is rewritten whenever it is missing or differs from SDK_VERSION,
            // so after boot it always holds the running version. For example, a stored "5.7.1" is
            // overwritten with "5.7.2".
            String currentVersion = store.get("version", this);
            if (currentVersion == null || !currentVersion.equals(SDK_VERSION)) {
                store.save("version", SDK_VERSION, this);
            }

            CheckList checkList;
            // The assignment inside the argument keeps a local reference, which AppTracker needs
            // on the next line.
            galnofenServices.setCheckList(checkList = new CheckList(store));
            AppTracker appTracker = new AppTracker(checkList, getGalnofenContext());
            galnofenServices.setAppTracker(appTracker);

            // Runs after the version write and the checklist, using the same store.
            galnofenContext.checkNewInstall(store);

            // Services Modules
            AccessDeniedHandler accessDeniedHandler = galnofenContext.getAccessDeniedHandler();
            // The access-denied handler comes from GalnofenContext and is also passed to
            // ApiManager further down, so both share one handler.
            callbackCenter.addCallback(accessDeniedHandler);
            NetworkStatusHandler networkStatusHandler = new NetworkStatusHandler(
                    galnofenContext.getContext().getApplicationContext());
            callbackCenter.addCallback(networkStatusHandler);
            // The handler is added to the default channel and to the system channel, so it
            // receives callbacks from both.
            callbackCenter.addCallbackToSystemChannel(networkStatusHandler);
            galnofenServices.setNetworkStatusHandler(networkStatusHandler);

            // Modvars
            ExtraApiHeadersModvarsProducer extraApiHeadersModvarsProducer =
                    new ExtraApiHeadersModvarsProducer(context);
            modvarsManager.register(new ConfigurationModvarsProducer(configuration));
            // The install id value is read once here and passed to the producer at registration.
            modvarsManager.register(new InstallIdModvarsProducer(deviceIdentifiers.getInstallId().getId()));
            modvarsManager.register(new AppModvarsProducer(getGalnofenContext()));
            modvarsManager.register(new DeviceModvarsProducer(getGalnofenContext()));
            modvarsManager.register(new LocaleModvarsProducer());
            modvarsManager.register(new AgentModvarsProducer());
            modvarsManager.register(new DeviceIdModvarsAggregator());
            modvarsManager.register(extraApiHeadersModvarsProducer);
            modvarsManager.register(new CookiesModvarsProducer(cookies));
            methodHandlerRegistry.registerMethodHandler(new GetModvarsMethodHandler(callbackCenter, modvarsManager));

            // ApiManager is constructed only after the modvars manager, cookies and access-denied
            // handler exist. The pool passed last is its own, separate from the task runner's
            // pool.
            apiManager = new ApiManager(taskRunner, galnofenContext, apiHandlerRegistry, store,
                    mainThreadHandler, modvarsManager, cookies, accessDeniedHandler, callbackCenter,
                    new TaskThreadpoolExecutor(2, 4, 10L, TimeUnit.SECONDS));
            galnofenServices.setApiManager(apiManager);

            // Api manager related.
            modvarsManager.register(new ApiSessionModvarsProducer(apiManager));
            OptOut optOut = new OptOut(store, callbackCenter, modvarsManager, galnofenContext);
            galnofenServices.setOptOut(optOut);
            modvarsManager.register(new OptOutModvarsProducer(optOut));

            // Callbacks of these two types are registered with in-memory buffer handlers before
            // the plugin system and the post-boot job start.
            callbackCenter.registerInMemoryCallbackBufferHandler(DetectGeoIpLocationChangeCallback.class);
            callbackCenter.registerInMemoryCallbackBufferHandler(ReceiveDeepLinkDataCallback.class);

            // Init, auth token and age rating API handlers
            InitApiHandler initApiHandler = new InitApiHandler(galnofenDiscovery, galnofenContext, galnofenServices);
            InitPhase2ApiHandler initPhase2ApiHandler = new InitPhase2ApiHandler(galnofenServices);
            SetAuthTokenApiHandler setAuthTokenHandler = new SetAuthTokenApiHandler(apiManager);
            AgeRatingSetActiveApiHandler ageRatingSetActiveApiHandler = new AgeRatingSetActiveApiHandler();

            apiHandlerRegistry.registerApiHandler(initApiHandler);
            apiHandlerRegistry.registerApiHandler(initPhase2ApiHandler);
            apiHandlerRegistry.registerApiHandler(setAuthTokenHandler);
            apiHandlerRegistry.registerApiHandler(ageRatingSetActiveApiHandler);

            // Service Managers
            galnofenServices.setPostBootJobStack(postBootJobStack);
            // The job is pushed before the later steps, so it can only run once the pop at the end
            // of onBoot is reached.
            postBootJobStack.push(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The init API is called directly on apiManager and not through
                        // executeApi, so it is not subject to the authorization check.
                        apiManager.execute("init", null);
                        // reportAgeRating goes through executeApi, so the age rating is sent only
                        // if the application is authorized when this line runs.
                        GalnofenInternal.this.reportAgeRating();
                    } catch (ApiException e) {
                        // If init throws, the age-rating report is skipped, because control jumps
                        // here before reportAgeRating runs.
                        log.e("ApiManager init fail.", e);
                    }
                }
            });

            Envars envars;
            envars = new Envars(store, apiManager, galnofenContext, callbackCenter, extraApiHeadersModvarsProducer);
            // Envars is initialized before it is registered as a callback, an API handler and a
            // service.
            envars.init();
            callbackCenter.addCallback(envars);
            callbackCenter.addCallbackToSystemChannel(envars);
            apiHandlerRegistry.registerApiHandler(envars);
            galnofenServices.setEnvars(envars);

            // Logger level change callback on the system channel, driven by envars
            callbackCenter.addCallbackToSystemChannel(new Logger(getClass()).new LogLevelChangeHandler(envars));

            // DeviceIdentifierConfig reads from envars, so it has to come after envars exists.
            DeviceIdentifierConfig deviceIdentifierConfig = new DeviceIdentifierConfig(envars);
            galnofenServices.setDeviceIdentifierConfig(deviceIdentifierConfig);
            AppPersistentStore appPersistentStore = new AppPersistentStore(serializerManager, store);
            galnofenServices.setAppPersistentStore(appPersistentStore);

            AppRegulator appRegulator = new AppRegulator(apiManager, objectCache, appPersistentStore);
            callbackCenter.addCallbackToSystemChannel(appRegulator);
            galnofenServices.setAppRegulator(appRegulator);

            // Plugin system
            ModuleManager moduleManager = new ModuleManager(galnofenDiscovery);
            galnofenServices.setModuleManager(moduleManager);
            PluginManager pluginManager = new PluginManager(galnofenContext, galnofenServices, galnofenDiscovery, moduleManager);
            galnofenServices.setPluginManager(pluginManager);
            // Unlike the other single-argument addCallback calls, this one names the system
            // channel explicitly for the plugin manager.
            callbackCenter.addCallback(pluginManager, callbackCenter.getChannelManager().getSystemChannel());
            // pluginManager.init runs before moduleManager.init. The module manager is passed this
            // instance while booted is still false, so a call to isReady from there returns false.
            pluginManager.init();
            moduleManager.init(this);

            // ReferralTracker
            apiHandlerRegistry.registerApiHandler(new SetInstallReferrerApiHandler());
            apiHandlerRegistry.registerApiHandler(new ReportAttributionApiHandler());
            installTracker = new InstallationTracker(galnofenContext.getContext(), store, apiManager);
            // The installation tracker sends through apiManager directly, before booted is set, so
            // the isReady and authorization checks in executeApi do not apply to it.
            installTracker.send();

            // Screen Status Handler
            screenStatusHandler = new ScreenStatusHandler(galnofenContext, galnofenServices);
            galnofenServices.setScreenStatusHandler(screenStatusHandler);

            // Register method handlers
            getEnvarsMethodHandler = new GetEnvarsMethodHandler(galnofenServices);
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(getEnvarsMethodHandler);
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(new ReadMessagesMethodHandler(galnofenServices));
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(new OpenOrInstallExternalAppMethodHandler(context));
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(new DismissMethodHandler(galnofenServices));
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(new HideMethodHandler(galnofenServices));
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(new ExpandMethodHandler(galnofenServices));
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(new CompactMethodHandler(galnofenServices));
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(new ShowMethodHandler(galnofenServices));
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(new SetStyleMethodHandler(galnofenServices));
            // This handler takes the activity lifecycle handler and the callback center instead of
            // the whole services object.
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(new WebViewInputMethodHandler(
                    galnofenServices.getActivityLifecycleHandler(), galnofenServices.getCallbackCenter()));
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(new AppRedirectMethodHandler(context));
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(new AppStoreLoginMethodHandler(galnofenServices));
            galnofenServices.getMethodHandlerRegistry().registerMethodHandler(new AppStoreLogoutMethodHandler(galnofenServices));

            // Need to update booted before callback handling. otherwise api calling from callback will fail
            getInstance().booted.set(true);

            // Only the top job is popped and run, so just one post-boot job runs here, in last-in
            // first-out order. The stack is also handed to galnofenServices, so other holders can
            // push onto it; any further entries stay on the stack.
            if ((!postBootJobStack.empty())) {
                // The job runs on the booting thread while the class lock from boot is still held.
                // An exception other than ApiException thrown inside it reaches the outer catch
                // and resets booted to false.
                postBootJobStack.pop().run();
            }

            // Registered only after the post-boot job has run, so this handler is not yet attached
            // while that job executes.
            callbackCenter.addCallback(new AppTrackerCallbackHandler(appTracker, galnofenContext));
        } catch (Exception e) {
            // INSTANCE is this object here, so clearing the flag makes isReady return false and
            // lets the next boot call replace the instance.
            INSTANCE.booted.set(false);
            log.e(e);
        }
    }

    /**
     * Clears the flag and stops the API throttle, so the dropped instance sends no more requests
     * (nop, uploads, retries) and takes no results meant for a later instance. Its threads and
     * handlers are not stopped.
     */
    private void purge() {
        this.booted.set(false);
        galnofenServices.getApiManager().getApiRequestThrottle().stop();
    }

    /**
     * Drops the booted instance and marks it as no longer booted.
     */
    public static void purgeInstance() {
        // Only a booted instance is dropped; a failed one stays in place until boot replaces it.
        // INSTANCE is cleared before purge runs, so the static checks see null at once. Any
        // exception is only logged at debug level.
        try {
            if (INSTANCE != null && INSTANCE.isBooted()) {
                GalnofenInternal instance = INSTANCE;
                INSTANCE = null;
                instance.purge();
            }
        } catch (Exception e) {
            log.d(e);
        }
    }

    /**
     * Before boot finishes, the handler is dropped without an error.
     */
    public static void registerApiHandler(BaseApiHandler handler) {
        if (isReady()) {
            INSTANCE.getGalnofenServices().getApiHandlerRegistry().registerApiHandler(handler);
        }
    }

    /**
     * Child is sent as "child" and Adult as "adult", each with the current time in epoch
     * milliseconds; any other rating sends nothing. Sending goes through executeApi and is subject
     * to its readiness and authorization checks.
     */
    private void reportAgeRating() {
        try {
            switch (galnofenContext.getCurrentAgeRating()) {
                case Child:
                    executeApi("ageRatingSetActive", new JSONObject().put("ageRating", "child").put("ts", System.currentTimeMillis()));
                    break;
                case Adult:
                    executeApi("ageRatingSetActive", new JSONObject().put("ageRating", "adult").put("ts", System.currentTimeMillis()));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // A JSON failure while building the parameters is printed and nothing is sent.
            e.printStackTrace();
        }
    }

    public static void shutdown() {
    }

    public AgeRating getAgeRating() {
        // Reads the rating from GalnofenContext, so this needs a boot that got past creating
        // galnofenContext.
        return galnofenContext.getCurrentAgeRating();
    }

    public ApplicationLifecycleHandler getApplicationLifecycleHandler() {
        return applicationLifecycleHandler;
    }

    /**
     * The module manager's lookup result is cast to the requested type without a check. A null
     * result is turned into a ModuleNotFoundException that carries the class name.
     */
    public <T extends galnofen.android.impl.module.Module> T getModule(Class<T> moduleClass) throws ModuleNotFoundException {
        galnofen.android.impl.module.Module module = galnofenServices.getModuleManager().getModule(moduleClass);

        if (module == null) {
            throw ExceptionManager.newException(ModuleNotFoundException.class, moduleClass.getName());
        }

        return (T) module;
    }

    public GalnofenContext getGalnofenContext() {
        return galnofenContext;
    }

    /** This is for plugin system to get access to all internal services. */
    public GalnofenServices getGalnofenServices() {
        return galnofenServices;
    }

    /** This is for system use.*/
    public PluginManager getPluginManager() {
        return galnofenServices.getPluginManager();
    }

    /**
     * Returns the live stack and not a copy, so jobs pushed here share the same last-in first-out
     * order.
     */
    public Stack<Runnable> getPostBootJobStack() {
        return postBootJobStack;
    }

    /**
     * Checking whether Galnofen has booted successfully.
     * @return true if booted, otherwise false
     */
    public boolean isBooted() {
        return booted.get();
    }

    /**
     * The rating is stored first so that the opt-out refresh and the report both see the new
     * value. Like getAgeRating, this assumes boot got past creating the context and the opt-out
     * service.
     */
    public void setAgeRating(AgeRating ageRating) {
        galnofenContext.setCurrentAgeRating(ageRating);
        galnofenServices.getOptOut().refresh();
        reportAgeRating();
    }
}
