/*
 * Turns a takeover request into a displayable view and reports the outcome through the request's
 * callback. load() picks one of three paths: a native GET or POST WebView, a hand-off of the URL
 * to an external browser, or an API call whose reply arrives in onApiResponse or onApiFailed.
 * Views built on these paths are parked in contentView until onContentViewReady hands them to the
 * takeover response and either starts GalnofenActivity or unregisters. The constructor registers
 * the handler with the callback center, and fail() reports onFailTakeover and removes that
 * registration.
 */
package galnofen.android.impl.plugins.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import galnofen.android.GalnofenActivity;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.api.Api;
import galnofen.android.impl.api.ApiManager;
import galnofen.android.impl.api.ApiPayload;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.downloadmanager.DownloadManager;
import galnofen.android.impl.method.MethodHandlerRegistry;
import galnofen.android.impl.plugins.WebviewPlugin;
import galnofen.android.impl.ui.GalnofenActivityMetadata;
import galnofen.android.impl.ui.GalnofenContentViewCallback;
import galnofen.android.impl.ui.GalnofenWebImageView;
import galnofen.android.impl.ui.GalnofenWebViewConfiguration;
import galnofen.android.impl.ui.webView.HmiWebView;
import galnofen.android.impl.util.LinkHandler;
import galnofen.android.impl.util.Logger;
import galnofen.android.takeover.TakeoverException;
import galnofen.android.takeover.TakeoverOpenInExternalBrowserException;
import galnofen.android.takeover.TakeoverWebviewApiFailedException;
import galnofen.android.takeover.TakeoverWebviewApiResourcesMissingException;
import galnofen.android.takeover.TakeoverWebviewUnknownMethodException;
import galnofen.android.takeover.impl.TakeoverRequest;

import org.json.JSONObject;

/**
 * Acts as the listener for API results, for content-view readiness or failure, and for dismissal
 * or failure of the hosting activity, so most of its work happens in callbacks after load().
 */
public class WebViewHandler implements WebviewPlugin.WebViewApiHandlerCallback, GalnofenActivity.GalnofenActivityCallback, GalnofenContentViewCallback {

    private static final Logger LOGGER = new Logger(WebViewHandler.class);

    private final TakeoverRequest takeoverRequest;
    /**
     * Shared collaborators are held weakly, so this handler does not keep them alive; code
     * re-reads get() at each use, and most call sites check it for null first.
     */
    private final WeakReference<DownloadManager> downloadManagerRef;
    private final GalnofenWebViewConfiguration galnofenWebViewConfiguration;
    private final WeakReference<CallbackCenter> callbackCenterRef;
    private final WeakReference<ApiManager> apiManagerRef;
    private final WeakReference<MethodHandlerRegistry> methodHandlerRegistryRef;
    private final String takeoverId;
    /**
     * The view under construction; set in load() or onApiResponse, then read and cleared in
     * onContentViewReady, and reset to null when onApiResponse fails.
     */
    private View contentView;

    public WebViewHandler(TakeoverRequest takeoverRequest,
                          GalnofenWebViewConfiguration galnofenWebViewConfiguration,
                          CallbackCenter callbackCenter,
                          ApiManager apiManager,
                          MethodHandlerRegistry methodHandlerRegistry,
                          DownloadManager downloadManager
    ) {
        this.takeoverRequest = takeoverRequest;
        this.downloadManagerRef = new WeakReference<DownloadManager>(downloadManager);
        this.takeoverId = takeoverRequest.getTakeoverId();
        this.galnofenWebViewConfiguration = galnofenWebViewConfiguration;
        this.callbackCenterRef = new WeakReference<CallbackCenter>(callbackCenter);
        this.apiManagerRef = new WeakReference<ApiManager>(apiManager);
        this.methodHandlerRegistryRef = new WeakReference<MethodHandlerRegistry>(methodHandlerRegistry);
        // Registers on the request's channel before any loading starts, so view and activity
        // callbacks can reach this handler.
        if (callbackCenterRef.get() != null) {
            callbackCenterRef.get().addCallback(this, this.takeoverRequest.getChannel());
        }
    }

    /**
     * Wraps the given exception in a TakeoverException for the listener, then unregisters using
     * the takeover id as the key.
     */
    private void fail(GalnofenException galnofenException) {
        this.takeoverRequest.getCallback().onFailTakeover(this.takeoverRequest.getTakeoverEvent(),
                ExceptionManager.newException(TakeoverException.class, galnofenException)
        );
        if (callbackCenterRef.get() != null) {
            this.callbackCenterRef.get().removeCallback(this, takeoverId);
        }
    }

    /**
     * Builds the image view used for API responses with viewType "image". Adjusted bounds plus
     * CENTER_INSIDE scale the picture uniformly to fit without enlarging it; for example, an
     * 800x400 image in a 400x400 area shows at 400x200.
     */
    public static GalnofenWebImageView newImageView(Activity activity,
                                                   WeakReference<CallbackCenter> callbackCenterRef,
                                                   WeakReference<DownloadManager> downloadManager,
                                                   String takeoverId,
                                                   String fileName,
                                                   String url,
                                                   String checksum,
                                                   JSONObject cargo,
                                                   LinkHandler linkHandler,
                                                   String link
    ) {
        GalnofenWebImageView imageView = new GalnofenWebImageView(activity, callbackCenterRef, downloadManager,
                takeoverId, fileName, url, checksum, cargo, linkHandler, link);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /**
     * Method invocation and scrolling come from the configuration; the callback center is
     * dereferenced here, so a collected one is passed as null.
     */
    public static HmiWebView newWebView(Activity activity,
                                        String takeoverId,
                                        GalnofenWebViewConfiguration galnofenWebViewConfiguration,
                                        MethodHandlerRegistry methodHandlerRegistry,
                                        WeakReference<CallbackCenter> callbackCenterRef
    ) {
        HmiWebView webView = new HmiWebView(activity,
                callbackCenterRef.get(),
                takeoverId,
                methodHandlerRegistry,
                galnofenWebViewConfiguration.isUseMethodInvocation(),
                galnofenWebViewConfiguration.getGalnofenViewStyle().isScrollable());
        return webView;
    }

    /**
     * Dispatches on the configuration: the native HTTP method first, then the API method,
     * otherwise an unknown-method failure.
     */
    public void load() {

        // Only "GET" and "POST" are matched; any other native method falls through both branches
        // and load() returns without building a view or calling the listener.
        if (this.galnofenWebViewConfiguration.shouldUseNativeHttpMethod()) {
            if ("GET".equals(this.galnofenWebViewConfiguration.getMethod())) {
                if (this.galnofenWebViewConfiguration.isOpenInExternalBrowser()) {
                    // onLoadTakeover is called before any decision, so the listener can set
                    // isShowBuiltInView on the response; true opens the URL externally after a
                    // dismiss, false reports TakeoverOpenInExternalBrowserException.
                    this.takeoverRequest.getCallback().onLoadTakeover(
                            this.takeoverRequest.getTakeoverEvent(),
                            this.takeoverRequest.getTakeoverResponse());
                    if (this.takeoverRequest.getTakeoverResponse().isShowBuiltInView()) {
                        this.takeoverRequest.getCallback().onDismissTakeover(this.takeoverRequest.getTakeoverEvent());
                        try {
                            // The fourth argument is true when the configuration wants no activity
                            // history.
                            new LinkHandler.ExternalLinkHandler(
                                    null,
                                    this.takeoverRequest.getTakeoverEvent().getActivity(),
                                    this.takeoverId,
                                    !this.galnofenWebViewConfiguration.hasActivityHistory(),
                                    this.callbackCenterRef
                            ).handleLink(this.galnofenWebViewConfiguration.getUrl(), null);
                        } catch (Exception e) {
                            // This failure is recorded on the event and reported directly rather
                            // than through fail(); the removal just below still runs.
                            GalnofenException galnofenException = ExceptionManager.newException(TakeoverException.class, e);
                            this.takeoverRequest.getTakeoverEvent().addException(galnofenException);
                            this.takeoverRequest.getCallback().onFailTakeover(this.takeoverRequest.getTakeoverEvent(), galnofenException);
                        }
                    } else {
                        fail(ExceptionManager.newException(TakeoverOpenInExternalBrowserException.class));
                    }

                    // No view reaches onContentViewReady on the external-browser path, so the
                    // registration on the request's channel is removed here whichever way the
                    // branch went.
                    if (callbackCenterRef.get() != null) {
                        this.callbackCenterRef.get().removeCallback(this, this.takeoverRequest.getChannel());
                    }

                } else {
                    // Wrapping content is turned off so the WebView takes the full layout size.
                    this.galnofenWebViewConfiguration.getGalnofenViewStyle().setShouldWrapContent(false);
                    // GET uses the URL with its extra parameters and sends the interpolated HTTP
                    // headers.
                    final String url = this.galnofenWebViewConfiguration.getUrlWithExtraParams();
                    // The WebView is created and loaded on the UI thread, so contentView is
                    // assigned only once this runnable has run.
                    this.takeoverRequest.getTakeoverEvent().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebView webView = newWebView(takeoverRequest.getTakeoverEvent().getActivity(),
                                    takeoverId,
                                    galnofenWebViewConfiguration,
                                    methodHandlerRegistryRef.get(),
                                    callbackCenterRef);
                            webView.loadUrl(url, galnofenWebViewConfiguration.getHttpHeaderInterpolated());
                            LOGGER.d("GET url: " + url + "with http header: " + galnofenWebViewConfiguration.getHttpHeaderInterpolated());
                            contentView = webView;
                        }
                    });
                }
            } else if ("POST".equals(this.galnofenWebViewConfiguration.getMethod())) {
                this.galnofenWebViewConfiguration.getGalnofenViewStyle().setShouldWrapContent(false);
                // POST uses the plain URL and sends the interpolated payload as the request body.
                final String url = this.galnofenWebViewConfiguration.getUrl();
                this.takeoverRequest.getTakeoverEvent().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebView webView = newWebView(takeoverRequest.getTakeoverEvent().getActivity(),
                                takeoverId,
                                galnofenWebViewConfiguration,
                                methodHandlerRegistryRef.get(),
                                callbackCenterRef);

                        // String.getBytes() encodes with the platform default charset.
                        webView.postUrl(url, galnofenWebViewConfiguration.getHttpPayloadInterpolated().getBytes());
                        LOGGER.d("POST url: " + url + "with http payload: " + galnofenWebViewConfiguration.getHttpPayloadInterpolated());
                        contentView = webView;
                    }
                });
            }
        } else if (this.galnofenWebViewConfiguration.shouldUseApiMethod()) {
            // The reply to this call arrives asynchronously through onApiResponse or onApiFailed.
            if (this.apiManagerRef.get() != null) {
                try {
                    JSONObject params = new JSONObject();

                    // For event "open" with no cargo, params becomes {"ev":"open","params":{}};
                    // the API params then get "takeoverId" and "event". Without an event, only
                    // "takeoverId" is added.
                    if (this.takeoverRequest.getTakeoverEvent().getEvent() != null) {
                        params.put("ev", this.takeoverRequest.getTakeoverEvent().getEvent());

                        if (this.takeoverRequest.getTakeoverEvent().getCargo() != null) {
                            params.put("params", this.takeoverRequest.getTakeoverEvent().getCargo());
                        } else {
                            params.put("params", new JSONObject());
                        }

                        // JSONObject.put returns the same object, so the entries are added to the
                        // object returned by getApiParams before it is passed to execute.
                        this.apiManagerRef.get().execute(
                                galnofenWebViewConfiguration.getMethod(),
                                galnofenWebViewConfiguration.getApiParams()
                                        .put("takeoverId", this.takeoverId)
                                        .put("event", params));
                    } else {
                        this.apiManagerRef.get().execute(
                                galnofenWebViewConfiguration.getMethod(),
                                galnofenWebViewConfiguration.getApiParams()
                                        .put("takeoverId", this.takeoverId));
                    }

                } catch (Exception e) {
                    // Catches a JSONException from put or any exception thrown by execute, and
                    // reports it as a takeover failure.
                    fail(ExceptionManager.newException(TakeoverException.class,e));
                }
            } else {
                // With the ApiManager gone, the request cannot be sent and the takeover fails at
                // once.
                fail(ExceptionManager.newException(TakeoverException.class, "No api manager"));
            }
        } else {
            // Neither loading mode is configured; the exception is logged, recorded on the event
            // and reported without going through fail().
            TakeoverException galnofenException = ExceptionManager.newException(TakeoverWebviewUnknownMethodException.class);
            LOGGER.d(galnofenException);
            this.takeoverRequest.getTakeoverEvent().addException(galnofenException);
            this.takeoverRequest.getCallback().onFailTakeover(this.takeoverRequest.getTakeoverEvent(), galnofenException);
        }

    }

    @Override
    public void onApiFailed(Api api, ApiPayload apiPayload) {
        // The payload is not inspected; every API failure maps to
        // TakeoverWebviewApiFailedException.
        fail(ExceptionManager.newException(TakeoverWebviewApiFailedException.class));
    }

    @Override
    public void onApiResponse(Api api, final ApiPayload apiPayload) {
        try {
            // The response is read for viewType, enableHmi (false when absent), url, style and,
            // for images, link, cargo, checksum and fileName.
            final String viewType = apiPayload.getApiParams().getParamAsString("viewType");
            boolean enableHMI = apiPayload.getApiParams().getParamTraverse("enableHmi").asBoolean(false);
            // enableHmi can only switch method invocation on: false plus enableHmi true becomes
            // true, while true plus enableHmi false stays true.
            if (galnofenWebViewConfiguration.isUseMethodInvocation() == false) {
                if (enableHMI) {
                    galnofenWebViewConfiguration.setUseMethodInvocation(true);
                }
            }
            final String finalUrl = apiPayload.getApiParams().getParamAsString("url");

            JSONObject styleObject = apiPayload.getApiParams().getParamAsJson("style");
            // The style is merged before a view is created, so the new view and any later activity
            // see the merged style.
            galnofenWebViewConfiguration.getGalnofenViewStyle().mergeConfig(styleObject);

            if (finalUrl != null) {
                // Only the exact value "image" selects an image view; any other viewType, null
                // included, loads a WebView.
                if ("image".equals(viewType)) {
                    String link = apiPayload.getApiParams().getParamAsString("link");
                    JSONObject cargo = apiPayload.getApiParams().getParamAsJson("cargo");
                    String checksum = apiPayload.getApiParams().getParamAsString("checksum");
                    String fileName = apiPayload.getApiParams().getParamAsString("fileName");

                    // Image links go through an HMI link handler that wraps an external-browser
                    // handler with history kept.
                    GalnofenWebImageView imageView = newImageView(takeoverRequest.getTakeoverEvent().getActivity(),
                            callbackCenterRef,
                            downloadManagerRef,
                            this.takeoverId,
                            fileName,
                            finalUrl,
                            checksum,
                            cargo,
                            new LinkHandler.HmiLinkHandler(
                                    new LinkHandler.ExternalLinkHandler(null, takeoverRequest.getTakeoverEvent().getActivity(), takeoverId, false, callbackCenterRef),
                                    false,
                                    true,
                                    takeoverId,
                                    methodHandlerRegistryRef.get()
                            ),
                            link);
                    // Assigned before loadImage so the view is already in place if readiness is
                    // reported while it loads.
                    contentView = imageView;
                    LOGGER.d("Load Image: url:" + finalUrl);
                    imageView.loadImage();
                } else {
                    // Unlike native GET, this WebView loads the URL with no extra headers.
                    galnofenWebViewConfiguration.getGalnofenViewStyle().setShouldWrapContent(false);
                    this.takeoverRequest.getTakeoverEvent().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebView webView = newWebView(takeoverRequest.getTakeoverEvent().getActivity(),
                                    takeoverId,
                                    galnofenWebViewConfiguration,
                                    methodHandlerRegistryRef.get(),
                                    callbackCenterRef);
                            contentView = webView;
                            LOGGER.d("GET url: " + finalUrl);
                            webView.loadUrl(finalUrl);
                        }
                    });

                }
            } else {
                // A missing url is thrown here and caught below, so it goes through fail() like
                // any other error in this method.
                throw ExceptionManager.newException(TakeoverWebviewApiResourcesMissingException.class);
            }
        } catch (Exception e) {
            // Drops any view assigned before the exception so it is not published later.
            contentView = null;
            fail(ExceptionManager.newException(TakeoverException.class, e));
        }
    }

    @Override
    public void onContentViewFail(GalnofenException galnofenException) {
        fail(galnofenException);
    }

    @Override
    public void onContentViewReady() {
        // Copies the view locally and clears the field, so the handler does not keep it and a
        // second ready call publishes null.
        final View contentView = this.contentView;
        this.contentView = null;
        // The custom view is exposed on the response only during onLoadTakeover and reset to null
        // straight after, so the listener must take it within that callback.
        this.takeoverRequest.getTakeoverResponse().setCustomView(contentView);
        this.takeoverRequest.getCallback().onLoadTakeover(this.takeoverRequest.getTakeoverEvent(),
                this.takeoverRequest.getTakeoverResponse());
        this.takeoverRequest.getTakeoverResponse().setCustomView(null);
        // When the built-in view is wanted, the view and style go to GalnofenActivity and the
        // handler stays registered to receive its dismiss or fail callbacks; otherwise the
        // registration is removed under the channel the center reports for this takeover id.
        if (this.takeoverRequest.getTakeoverResponse().isShowBuiltInView()) {
            GalnofenActivityMetadata metadata = new GalnofenActivityMetadata(
                    this.galnofenWebViewConfiguration.getGalnofenViewStyle(),
                    contentView,
                    this.callbackCenterRef
            );

            final Activity activity = this.takeoverRequest.getTakeoverEvent().getActivity();
            GalnofenActivity.start(metadata,
                    this.takeoverId,
                    activity);
        } else {
            if (callbackCenterRef.get() != null) {
                this.callbackCenterRef.get().removeCallback(this, callbackCenterRef.get().getChannel(this.takeoverId));
            }
        }
    }

    @Override
    public void onGalnofenActivityDismiss(boolean force) {
        // The force flag is not used; every dismissal is reported and the registration keyed by
        // the takeover id is removed.
        this.takeoverRequest.getCallback().onDismissTakeover(this.takeoverRequest.getTakeoverEvent());
        if (callbackCenterRef.get() != null) {
            this.callbackCenterRef.get().removeCallback(this, this.takeoverId);
        }
    }

    @Override
    public void onGalnofenActivityFail(GalnofenException galnofenException) {
        // Activity failures take the same reporting and unregistering path as content-view
        // failures.
        fail(galnofenException);
    }
}
