/*
 * Coordinates the SDK's API calls from creation to result handling. execute asks the method's
 * registered handler for a request, stamps header modvars, optionally persists it and submits it
 * to the request throttle; executeApiRequest, the ApiListener entry point, wraps a request in an
 * Api task and runs it on a pool chosen per method. Finished tasks report back through apiSuccess
 * or apiFailed: success applies the session, the geo-IP location and each result payload to its
 * handler, while failure either signals denied access, schedules a retry while attempts remain, or
 * hands the handler a synthetic SDK error. Running and persisted requests are tracked, so
 * duplicate calls are skipped and finished work is removed from storage.
 */
package galnofen.android.impl.api;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import galnofen.android.AccessDeniedException;
import galnofen.android.DenyAccessCallback;
import galnofen.android.DetectGeoIpLocationChangeCallback;
import galnofen.android.GeoIpLocation;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ApiException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.TaskException;
import galnofen.android.impl.api.handlers.ConfigWfcApiConnectorApiHandler;
import galnofen.android.impl.api.handlers.RequestThrottleApiHandler;
import galnofen.android.impl.api.security.ApiCredential;
import galnofen.android.impl.api.security.HTTPBasicApiCredential;
import galnofen.android.impl.api.sse.ConfigSseConnectorApiHandler;
import galnofen.android.impl.api.sse.SseConnector;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.concurrent.TaskThreadpoolExecutor;
import galnofen.android.impl.services.Store;
import galnofen.android.impl.task.Countdown;
import galnofen.android.impl.task.Task;
import galnofen.android.impl.task.TaskRunner;
import galnofen.android.impl.util.Logger;
import galnofen.android.impl.vars.ModvarsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages API lifecycle
 */
public class ApiManager implements ApiListener, ApiRequestThrottleListener {
  private static final Logger LOGGER = new Logger(ApiManager.class, "APIMANAGER");
  private SseConnector sseConnector;

  /**
   * The same route instance is given to both factories in the constructor, and
   * updateApiRouteConfig changes this object in place rather than replacing it.
   */
  private ApiRoute apiRoute = ApiRoute.getDefault();
  private final ModvarsManager modvarsManager;

  private ApiURISelectorFactory apiUriSelectorFactory;
  private ApiThreadPoolFactory apiThreadPoolFactory;

  private final Handler handler;
  private final GalnofenContext galnofenContext;
  private final ApiHandlerRegistry apiHandlerRegistry;
  private final AccessDeniedHandler accessDeniedHandler;
  private final TaskThreadpoolExecutor defaultApiThreadPoolExecutor;
  private final PersistentApiStore persistentApiStore;
  private final TaskRunner taskrunner;
  private final CallbackCenter callbackCenter;

  /**
   * Defaults to HTTP basic credentials built from the context; setCredential replaces it, and
   * executeApiRequest applies it only to requests that carry no credential of their own.
   */
  private ApiCredential credential;
  private final ApiSessionManager apiSessionManager;
  /**
   * Holds requests handed to the task runner until done removes them; together with the throttle's
   * queue it is what hasSameCall checks for duplicates.
   */
  private final RunningApiRequests runningApiRequests;
  private final ApiRequestThrottle apiRequestThrottle;

  public ApiManager(TaskRunner taskrunner, GalnofenContext context, ApiHandlerRegistry registry,
      Store store, Handler handler, ModvarsManager modvarsManager, Cookies cookies,
      AccessDeniedHandler accessDeniedHandler, CallbackCenter callbackCenter,
      TaskThreadpoolExecutor defaultApiThreadPoolExecutor) {
    this.modvarsManager = modvarsManager;

    this.apiUriSelectorFactory = new ApiURISelectorFactory(apiRoute);
    this.apiThreadPoolFactory = new ApiThreadPoolFactory(apiRoute);

    this.handler = handler;
    this.galnofenContext = context;

    this.apiHandlerRegistry = registry;
    this.accessDeniedHandler = accessDeniedHandler;

    this.defaultApiThreadPoolExecutor = defaultApiThreadPoolExecutor;
    // The executor is injected and shared, so renaming it here also renames it for any other
    // holder.
    this.defaultApiThreadPoolExecutor.setName("ApiManager_DefaultPool");

    this.persistentApiStore = new PersistentApiStore(store, store.getEncryptor());
    NopTask nopTask = new NopTask(this);

    this.taskrunner = taskrunner;
    this.callbackCenter = callbackCenter;

    try {
      // The NopTask is started before the throttle and handlers that receive it are built; a
      // TaskException is only printed and construction continues.
      this.taskrunner.run(nopTask);
    } catch (TaskException e1) {
      e1.printStackTrace();
    }

    this.credential = new HTTPBasicApiCredential(context);
    this.apiSessionManager = new ApiSessionManager(cookies);
    this.runningApiRequests = new RunningApiRequests();

    // The throttle receives this manager as its listener, so it must be created after the fields
    // it may call back into.
    this.apiRequestThrottle = new ApiRequestThrottle(this, context, nopTask);

    this.apiHandlerRegistry.registerApiHandler(new RequestThrottleApiHandler(apiRequestThrottle));
    // The throttle is registered on the system channel, so it receives system callbacks alongside
    // the API flow.
    callbackCenter.addCallback(apiRequestThrottle, callbackCenter.getChannelManager().getSystemChannel());
    this.apiHandlerRegistry.registerApiHandler(new ConfigWfcApiConnectorApiHandler(nopTask));
    // Runs last because it needs the callback center and the handler registry already assigned.
    enableSse();
  }

  /**
   * Called on success, failure and unauthorized submission; persistent requests are deleted by API
   * id so loadPersistentApi will not replay them.
   */
  private void done(ApiRequest apiRequest) {
    runningApiRequests.remove(apiRequest);
    if (apiRequest.isPersistent()) {
      persistentApiStore.remove(apiRequest.getApiPayload().getApiId());
    }
  }

  /**
   * Compares against every running and throttled request of the same method, skipping the request
   * itself by identity; the handler decides equality from the two payloads, and an empty list
   * gives false.
   */
  private boolean hasSameCall(ApiRequest apiRequest) throws ApiException {
    String apiMethod = apiRequest.getApiPayload().getApiMethod();
    ArrayList<ApiRequest> inprogressApis = getInProgressApis(apiMethod);
    ApiHandler apiHandler = this.apiHandlerRegistry.getApiHandler(apiMethod);
    for (ApiRequest otherRequest : inprogressApis) {
      if ((otherRequest != apiRequest)
          && apiHandler.isSameCall(apiRequest.getApiPayload().getPayload(),
              otherRequest.getApiPayload().getPayload())) {
        LOGGER.i("Same call detected :%s", apiMethod);
        return true;
      }
    }
    return false;
  }

  /**
   * Reads session.locale from the response payload; optString turns a missing field into an empty
   * string, and the callback fires only when the new location differs from the one stored in the
   * context.
   */
  private void setGeoIPLocation(ApiResponse apiResponse) {
    JSONObject session = apiResponse.getApiPayload().getPayload().optJSONObject("session");
    if ((session == null) || (!session.has("locale"))) {
      return;
    }

    JSONObject jsonObject = session.optJSONObject("locale");
    String ipCountry = jsonObject.optString("ipCountry");
    String ipCity = jsonObject.optString("ipCity");
    String ipRegion = jsonObject.optString("ipRegion");
    GeoIpLocation geoIpLocation = new GeoIpLocation(ipCountry, ipCity, ipRegion);
    if (!geoIpLocation.equals(getGalnofenContext().getGeoIpLocation())) {
      getGalnofenContext().setGeoIpLocation(geoIpLocation);
      callbackCenter.getCallback(DetectGeoIpLocationChangeCallback.class)
          .onDetectGeoIpLocationChange(geoIpLocation);
    }
  }
  
  /**
   * When the application is not authorized the request is never run and is finalized through done;
   * any exception on the authorized path is wrapped in a GalnofenException.
   */
  private void submit(Api api) throws GalnofenException {
    if (accessDeniedHandler.isApplicationAuthorized()) {
      try {
        ApiRequest apiRequest = api.getApiRequest();
        String apiMethod = apiRequest.getApiPayload().getApiMethod();

        ApiParams apiParams = apiRequest.getApiPayload().getApiParams();
        // A session is filled in only when the payload has none and the manager holds one, so a
        // retry that cleared its session gets the current one here.
        if ((apiRequest.getApiPayload() != null) && (apiRequest.getApiPayload().getApiSession() == null)
            && (this.apiSessionManager != null) && (this.apiSessionManager.getApiSession() != null)) {
          apiRequest.getApiPayload().setApiSession(this.apiSessionManager.getApiSession());
        }
        // A caller-supplied URI selector is kept; otherwise one is chosen from the method name and
        // params.
        if (apiRequest.getUriSelector() == null) {
          apiRequest.setUriSelector(this.apiUriSelectorFactory.getApiURISelector(apiMethod,
              apiParams));
        }

        LOGGER.v("REQUEST: " + apiRequest.getApiPayload().getApiMethod());
        // The pool is picked per method and params, with the default pool given as the fallback.
        this.taskrunner.run(api, this.apiThreadPoolFactory.getThreadPoolExecutor(apiMethod,
            apiParams, this.defaultApiThreadPoolExecutor));
      } catch (Exception e) {
        throw ExceptionManager.newException(GalnofenException.class, e);
      }
    } else {
      LOGGER.d("Api failed to summit: Application is not authorized.");
      done(api.getApiRequest());
    }
  }

  /**
   * A response without a header is accepted; with a header, both its package name and its install
   * id must match this app, or handleApiResponse ignores the whole response.
   */
  private boolean validateResponse(ApiResponse apiResponse) {
    ApiHeader apiHeader = (apiResponse.getApiPayload().getApiHeader());
    return ((apiHeader == null)
        || ((this.galnofenContext.getPackageName().equals(apiHeader.getAppPackageName())) && (this.galnofenContext
            .getDeviceIdentifiers().getInstallId().getId().equals(apiHeader.getInstallId()))));
  }

  @Override
  public void apiFailed(Api api, List<GalnofenException> exceptions) {
    // Finalizing first means the failed request no longer counts as in progress for duplicate
    // checks, and its persisted copy is gone.
    done(api.getApiRequest());
    if ((api.getApiResponse() != null) && (api.getApiResponse().getApiPayload() != null)
        && (api.getApiResponse().getApiPayload().getApiError() != null)
        && api.getApiResponse().getApiPayload().getApiError().getType()
            .equals("UNAUTHORIZED_ACCESS")) {

      // On UNAUTHORIZED_ACCESS the exception is recorded and DenyAccessCallback is notified; this
      // branch neither retries nor informs the throttle.
      ApiError error = api.getApiResponse().getApiPayload().getApiError();
      AccessDeniedException exception =
          ExceptionManager.newException(error.getType(),
              error.getSubtype(), AccessDeniedException.class);
      this.accessDeniedHandler.setException(exception);
      this.callbackCenter.getCallback(DenyAccessCallback.class).onDenyAccess(exception);
    } else {
      ApiRequest apiRequest = api.getApiRequest();
      ApiPayload apiPayload = apiRequest.getApiPayload();
      if (apiPayload.getApiError() != null) {
        LOGGER.d("api result %s has error error: %s - %s", apiPayload.getApiMethod(),
            apiPayload.getApiId(), apiPayload.getApiError().getType(), apiPayload.getApiError()
                .getSubtype());
      }
      try {
        ApiHandler apiHandler =
            this.apiHandlerRegistry.getApiHandler(apiRequest.getApiPayload().getApiMethod());
        // The retry request is built first, but the attempt count is read from the original
        // payload; retryExecute then steps the count on the new request.
        ApiRequest request = apiHandler.handleRetry(apiRequest.getApiPayload());
        if (apiRequest.getApiPayload().getRetry().getAttemptsRemaining() > 0) {
          retryExecute(request);
        } else {
          JSONObject payload = apiPayload.getPayload();
          try {
            // Once retries are exhausted, an error of type SDK is added to the request payload and
            // parsed as a response, so the handler's failure path receives an SDK-typed error.
            payload.put("error", new JSONObject("{ \"type\" : \"SDK\"}"));
          } catch (JSONException e) {
            e.printStackTrace();
          }
          ApiPayload p = new ApiPayload();
          p.processResponse(payload);
          apiHandler.handleFailure(new FailFastApi(this.galnofenContext, apiRequest,
              this.apiSessionManager), p);
        }
      } catch (ApiException e) {
        LOGGER.d("Can not handle api failure %s", apiRequest.toString());
        LOGGER.d(e);
      }
      // The throttle is told about every non-denial failure, including one where the handler
      // lookup threw.
      this.apiRequestThrottle.onApiFail(apiRequest);
    }
  }

  @Override
  public void apiSuccess(Api api) {
    // Removes the request, finalizes it, dispatches the response and only then notifies the
    // throttle with both request and response.
    this.runningApiRequests.remove(api.getApiRequest());
    done(api.getApiRequest());
    handleApiResponse(api.getApiResponse());
    this.apiRequestThrottle.onApiSuccess(api.getApiRequest(), api.getApiResponse());
  }

  public void enableSse() {
    // The null check makes repeated calls harmless: the connector, its callback and its config
    // handler are created and registered only once.
    if (this.sseConnector == null) {
      sseConnector = new SseConnector(this.galnofenContext, this, modvarsManager);
      this.callbackCenter.addCallback(this.sseConnector, this.callbackCenter.getChannelManager()
          .getSystemChannel());
      this.apiHandlerRegistry.registerApiHandler(new ConfigSseConnectorApiHandler(this.sseConnector));
    }
  }

  public void execute(String apiMethod, JSONObject params) throws ApiException {
    ApiHandler apiHandler = this.apiHandlerRegistry.getApiHandler(apiMethod);
    ApiRequest request = apiHandler.createRequest(params);
    injectModvars(request);
    // Persistent requests are saved before they reach the throttle, so a request lost before
    // completion can be replayed by loadPersistentApi.
    if (apiHandler.isPersistent()) {
      request.setPersistent(true);
      this.persistentApiStore.save(request);
    }
    this.apiRequestThrottle.submit(request);
  }

  @Override
  public void executeApiRequest(ApiRequest apiRequest) {

    // A null request is logged and dropped without any failure callback.
    if (apiRequest == null) {
      LOGGER.e("Api Submission Failed. Missing Api Request.");
      return;
    }

    try {
      // A duplicate of an in-progress call is dropped silently, with no failure reported.
      if (!hasSameCall(apiRequest)) {
        ApiRequest request = apiRequest;
        if (request.getCredential() == null) {
          request.setCredential(this.credential);
        }
        // Network status is refreshed on every execution, so a retried request carries the current
        // status.
        request.getApiPayload().setNetworkStatus(this.galnofenContext.getNetworkStatus());
        Api api = new Api(galnofenContext);
        api.setApiSessionManager(apiSessionManager);
        api.setApiRequest(request);
        // Requests that skipped injectModvars get a header and modvars here before they are sent.
        if (request.getApiPayload().getApiHeader() == null) {
          LOGGER.w("inject header too late");
          ApiHeader header = new ApiHeader();
          request.getApiPayload().setApiHeader(header);
          injectModvars(request);
        }
        api.withListeners(this);
        api.setHandler(handler);
        submit(api);
        // A request is added to the running set only after submit returns; if anything throws, the
        // catch sends it down the fail-fast path instead.
        runningApiRequests.add(request);
      }
    } catch (Exception e) {
      failApiRequest(apiRequest);
      LOGGER.e(e);
    }
  }

  /**
   * Passes an empty exception list, and routing through apiFailed lets the normal retry and
   * failure handling apply.
   */
  @Override
  public void failApiRequest(ApiRequest apiRequest) {
    // send fail api response to fail fast
    apiFailed(new FailFastApi(this.galnofenContext, apiRequest, this.apiSessionManager),
        new ArrayList<GalnofenException>());
  }

  public ApiHandlerRegistry getApiHandlerRegistry() {
    return this.apiHandlerRegistry;
  }

  public ApiRequestThrottle getApiRequestThrottle() {
    return this.apiRequestThrottle;
  }

  public ApiSessionManager getApiSessionManager() {
    return this.apiSessionManager;
  }

  public ApiURISelectorFactory getApiUriSelectorFactory() {
    return this.apiUriSelectorFactory;
  }

  /** Returns a new list of running and throttled requests for the given api method. */
  public ArrayList<ApiRequest> getInProgressApis(String apiMethod) {
    ArrayList<ApiRequest> requests = new ArrayList<ApiRequest>();
    requests.addAll(this.runningApiRequests.getApiRequest(apiMethod));
    requests.addAll(this.apiRequestThrottle.getApiRequest(apiMethod));
    return requests;
  }

  public GalnofenContext getGalnofenContext() {
    return this.galnofenContext;
  }

  public PersistentApiStore getPersistentApiStore() {
    return this.persistentApiStore;
  }

  /**
   * Dispatches one result payload: error-free payloads go to handleResponse, while errors go to
   * retry or handleFailure, always with a null Api.
   */
  public void handleApiPayload(ApiPayload apiPayload) {
    try {
      ApiHandler apiHandler = this.apiHandlerRegistry.getApiHandler(apiPayload.getApiMethod());
      if (apiPayload.getApiError() != null) {
        ApiError error = apiPayload.getApiError();
        // Only an UNAUTHORIZED_ACCESS error is kept to signal denied access; the retry decision
        // below still runs afterwards.
        if ((error == null) || (!error.getType().equals("UNAUTHORIZED_ACCESS"))) {
          error = null;
        }
        if (error != null) {
          AccessDeniedException exception =
              ExceptionManager.newException(error.getType(),
                  error.getSubtype(), AccessDeniedException.class);
          this.accessDeniedHandler.setException(exception);
          this.callbackCenter.getCallback(DenyAccessCallback.class).onDenyAccess(exception);
        }

        if (apiPayload.getApiError().isShouldRetry()) {
          ApiRequest request = apiHandler.handleRetry(apiPayload);

          // The retry keeps the original API id but gets a fresh empty header, so no header values
          // from the handler's request are resent.
          request.getApiPayload().setApiId(apiPayload.getApiId());
          request.getApiPayload().setApiHeader(new ApiHeader());

          if (apiPayload.getApiError() != null) {
            // For ILLEGAL_STATE with subtype HEADER_REQUIRED the fresh header is given every
            // modvar instead of staying empty.
            if ((apiPayload.getApiError().getType().equals("ILLEGAL_STATE"))
                && ("HEADER_REQUIRED".equals(apiPayload.getApiError().getSubtype()))) {
              ApiHeader header = new ApiHeader();
              header.setModvars(modvarsManager.getAll());
              request.getApiPayload().setApiHeader(header);
            }
          }

          if (apiPayload.getRetry().getAttemptsRemaining() > 0) {
            retryExecute(request);
          } else {
            apiHandler.handleFailure(null, apiPayload);
          }
        } else {
          apiHandler.handleFailure(null, apiPayload);
        }
      } else {
        apiHandler.handleResponse(null, apiPayload);
      }
    } catch (ApiException e) {
      LOGGER.e(e);
    }
  }

  /**
   * Returns whether the response passed validation; invalid responses skip session, geo-IP and
   * result handling entirely.
   */
  public boolean handleApiResponse(ApiResponse apiResponse) {
    boolean validResponse = validateResponse(apiResponse);
    if (validResponse) {
      ApiSession apiSession = apiResponse.getApiPayload().getApiSession();
      if ((apiSession != null) && (this.apiSessionManager != null)) {
        // The session is stored before the result payloads are dispatched.
        this.apiSessionManager.setApiSession(apiSession);
      }
      setGeoIPLocation(apiResponse);

      for (ApiPayload apiPayload : apiResponse.getResults()) {
        LOGGER.v("RESPONSE: " + apiPayload.getApiMethod());
        handleApiPayload(apiPayload);
      }
    }
    return validResponse;
  }

  /** Sets the header modvars according to the request type. */
  public void injectModvars(ApiRequest apiRequest) {
    // make sure a header exists before modvars are set on it
    if (apiRequest.getApiPayload().getApiHeader() == null) {
      apiRequest.getApiPayload().setApiHeader(new ApiHeader());
    }
    ApiHeader apiHeader = apiRequest.getApiPayload().getApiHeader();

    // Init requests for initPhase2 get nine modvars, including deviceId; other Init methods get
    // the same set without deviceId; every other type gets only optout, cookies, installId, member
    // and deviceId.
    switch (apiRequest.getType()) {
      case Init:
        if (apiRequest.getApiPayload().getApiMethod().equals("initPhase2")) {
          apiHeader.setModvars(modvarsManager.getMultiple("optout", "cookies", "installId",
              "member", "deviceId", "locale", "app", "agent", "extraApiHeader"));
        } else {
          apiHeader.setModvars(modvarsManager.getMultiple("optout", "cookies", "installId",
              "member", "locale", "app", "agent", "extraApiHeader"));
        }
        break;
      default:
        apiHeader
            .setModvars(modvarsManager.getMultiple("optout", "cookies", "installId", "member", "deviceId"));
    }
  }

  public void loadPersistentApi() {
    // Each stored request is submitted on its own, so one that throws is logged and the loop goes
    // on to the next.
    Iterator<ApiRequest> apiRequests = this.persistentApiStore.getAll().iterator();
    while (apiRequests.hasNext()) {
      try {
        /*
         * need to be submitted instead of execute since persistent api is already in persistent
         * storage
         */
        apiRequestThrottle.submit(apiRequests.next());
      } catch (Exception e) {
        LOGGER.e("Failed to load persistent api", e);
      }
    }
  }

  /**
   * Waits getNextAttemptInSeconds through a Countdown and then re-adds the request to the
   * throttle; unlike retryExecute it does not step the retry counter.
   */
  public void retryApiRequest(final ApiRequest apiRequest) throws TaskException {
    ApiPayload payload = apiRequest.getApiPayload();
    long dalay = payload.getRetry().getNextAttemptInSeconds();

    Task retry = new Task(new Countdown(dalay)) {
      @Override
      public String getName() {
        // The task name is the method followed by the API id, for example method "init" with id 7
        // gives "init7".
        return payload.getApiMethod() + payload.getApiId();
      }

      @Override
      protected void execute() {
        ApiManager.this.apiRequestThrottle.add(apiRequest);
      }
    };
    this.taskrunner.run(retry);
  }

  public void retryExecute(ApiRequest request) throws ApiException {
    // Stepping comes first, so the logged counts and delay already reflect the advanced retry
    // state.
    request.getApiPayload().getRetry().step();
    // Clearing the session lets submit attach the manager's current session when the retry runs.
    request.getApiPayload().setApiSession(null);
    LOGGER.i("Retrying api method:%s remaining attempts: %d nextAttemptIn: %d totalRetry: %d",
        request.getApiPayload().getApiMethod(),
        request.getApiPayload().getRetry().getAttemptsRemaining(),
        request.getApiPayload().getRetry().getNextAttemptInSeconds(),
        request.getApiPayload().getRetry().getAttemptsRemaining());
    try {
      // The retry runs on the method's pool, like the original call; a TaskException is logged and
      // not rethrown.
      this.taskrunner.run(new ApiRetryTask(request, this.apiRequestThrottle),
          this.apiThreadPoolFactory.getThreadPoolExecutor(request.getApiPayload().getApiMethod(),
              request.getApiPayload().getApiParams(), this.defaultApiThreadPoolExecutor));
    } catch (TaskException e) {
      LOGGER.e(e);
    }
  }

  public void setCredential(ApiCredential credential) {
    this.credential = credential;
  }

  public void startApiRequestThrottle() {
    this.apiRequestThrottle.start();
  }

  public void updateApiRouteConfig(JSONObject jsonObject) {
    this.apiRoute.updateConfig(jsonObject);
  }
}
