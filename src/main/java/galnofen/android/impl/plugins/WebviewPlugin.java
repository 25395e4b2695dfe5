/*
 * Serves takeovers by building a web view configuration from the plugin's envars and interpolation
 * and handing it, with the request, the callback center and the service managers, to
 * WebViewHandler, which loads it. On init it registers the style and dismiss method handlers
 * through static fields. When the configuration uses an API method, loadTakeover first registers
 * an API handler for that method so its results reach the waiting web view.
 */
package galnofen.android.impl.plugins;

import galnofen.android.Callback;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.api.handlers.BaseApiHandler;
import galnofen.android.impl.method.handlers.DismissMethodHandler;
import galnofen.android.impl.method.handlers.SetStyleMethodHandler;
import galnofen.android.impl.optout.ChildSafe;
import galnofen.android.impl.plugin.BasePlugin;
import galnofen.android.impl.plugin.anotations.Plugin;
import galnofen.android.impl.plugins.webview.WebViewHandler;
import galnofen.android.impl.ui.GalnofenWebViewConfiguration;
import galnofen.android.impl.util.Logger;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

/**
 * Receives the outcome of an API call made for a web view takeover, looked up on the callback
 * channel of the payload's takeoverId.
 */
@ChildSafe @Plugin(version = "5.7.2") public class WebviewPlugin extends BasePlugin implements TakeoverPlugin, galnofen.android.impl.plugin.interfaces.Plugin { protected static final String BASEURL_KEY = "baseUrl"; public interface WebViewApiHandlerCallback extends Callback { void onApiFailed(final Api api, final ApiPayload apiPayload); 
        void onApiResponse(final Api api, final ApiPayload apiPayload);
         }
         private Logger LOGGER; private static DismissMethodHandler dismissMethodHandler; private static SetStyleMethodHandler setStyleMethodHandler; public WebviewPlugin() { this.LOGGER = new Logger(WebviewPlugin.class); }
          /**
           * Each call builds a new anonymous handler for the given method name and adds it to the
           * API handler registry; both response and failure read takeoverId from the payload
           * params to pick the callback channel.
           */
          private void registerApiHandler(final String apiMethod) { final BaseApiHandler baseApiHandler = new BaseApiHandler() { public String getApiMethod() { return apiMethod; }
                         public void handleFailure(final Api api, final ApiPayload apiPayload) { final String takeoverId = apiPayload.getApiParams().getParamAsString("takeoverId"); WebviewPlugin.this.getCallbackCenter().getCallback(WebViewApiHandlerCallback.class, WebviewPlugin.this.getCallbackCenter().getChannel(takeoverId)).onApiFailed(api, apiPayload); }
                         public void handleResponse(final Api api, final ApiPayload apiPayload) { final String takeoverId = apiPayload.getApiParams().getParamAsString("takeoverId"); WebviewPlugin.this.getCallbackCenter().getCallback(WebViewApiHandlerCallback.class, WebviewPlugin.this.getCallbackCenter().getChannel(takeoverId)).onApiResponse(api, apiPayload); }
                         }; ( this.getGalnofenServices().getApiHandlerRegistry()).registerApiHandler(baseApiHandler); }
                         /**
                          * Availability is 1 only when online and enabled, and the flag is always
                          * false.
                          */
                         public TakeoverAvailability getAvailability(final TakeoverRequest takeoverRequest) { int present; if (this.getGalnofenContext().isOnline() && this.isEnabled()) { present = 1; }
                            else  { present = 0; }
                            return new TakeoverAvailability(present, false); }
                         /**
                          * A new configuration is built from the current envars on each call, so
                          * envars changes apply to the next load.
                          */
                         public GalnofenWebViewConfiguration getGalnofenWebviewConfiguration() { final GalnofenWebViewConfiguration galnofenWebViewConfiguration = new GalnofenWebViewConfiguration(this.getEnvars()); galnofenWebViewConfiguration.setUrlStringInterpolation(this.getInterpolation()); return galnofenWebViewConfiguration; }
                         /**
                          * The static fields are shared by all instances, so the handlers are
                          * created and registered once; later init calls find them set and
                          * register nothing.
                          */
                         public void init() {
                         // register method handlers...
                         if (setStyleMethodHandler == null) { setStyleMethodHandler = new SetStyleMethodHandler(this.getGalnofenServices()); ( this.getGalnofenServices().getMethodHandlerRegistry()).registerMethodHandler(WebviewPlugin.setStyleMethodHandler); }
                            if (dismissMethodHandler == null) { dismissMethodHandler = new DismissMethodHandler(this.getGalnofenServices()); ( this.getGalnofenServices().getMethodHandlerRegistry()).registerMethodHandler(WebviewPlugin.dismissMethodHandler); }
                                }
                         /**
                          * Only the online state is checked, not enabled state or the request's
                          * feature.
                          */
                         public boolean isAvailable(final TakeoverRequest takeoverRequest) { return this.getGalnofenContext().isOnline(); }
                         /**
                          * A null method from the configuration throws IllegalArgumentException
                          * before any API handler is registered or content loaded.
                          */
                         public void loadTakeover(final TakeoverRequest takeoverRequest) { final GalnofenWebViewConfiguration configuration = this.getGalnofenWebviewConfiguration(); if (configuration.getMethod() == null)  { throw new IllegalArgumentException("method can not be null"); }
                            if (configuration.shouldUseApiMethod()) { this.registerApiHandler(configuration.getMethod()); }
                            final WebViewHandler webViewHandler = new WebViewHandler(takeoverRequest, configuration, this.getCallbackCenter(), this.getGalnofenServices().getApiManager(), this.getGalnofenServices().getMethodHandlerRegistry(), this.getGalnofenServices().getDownloadManager()); webViewHandler.load(); }
                         public TakeoverRequest setDefaultValues(final TakeoverRequest takeoverRequest) { return takeoverRequest; }
                         }
