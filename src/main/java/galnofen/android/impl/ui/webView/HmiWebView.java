/*
 * Sets up a JsWebView for HMI content: JavaScript on, default cache mode, no scroll bars, and,
 * when scrolling is off, drag events swallowed. The first constructor builds the default client
 * chain. It pairs a CustomWebChromeClient with a CustomWebViewClient whose handler is a
 * WebLinkHandler wrapping an HmiLinkHandler wrapping an ExternalLinkHandler. The last constructor
 * applies the base setup and then installs the given clients.
 */
package galnofen.android.impl.ui.webView;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.method.MethodHandlerRegistry;
import galnofen.android.impl.util.LinkHandler;
import galnofen.android.impl.util.Logger;

public class HmiWebView extends JsWebView implements WebViewInputCallback, JsExecuteCallback {

    private static final Logger LOGGER = new Logger(HmiWebView.class);

    public HmiWebView(Context context, CallbackCenter callbackCenter, String webViewId,
                      MethodHandlerRegistry methodHandlerRegistry,
                      boolean shouldOverrideWebLoading, boolean canScroll) {
        // Each client gets its own WeakReference to the same CallbackCenter, so neither keeps it
        // alive.
        this(context, callbackCenter, webViewId, canScroll,
            new CustomWebChromeClient(new WeakReference<CallbackCenter>(callbackCenter), webViewId),
            new CustomWebViewClient(new LinkHandler.WebLinkHandler(
                new LinkHandler.HmiLinkHandler(new LinkHandler.ExternalLinkHandler(null, context,
                    webViewId, false, new WeakReference<CallbackCenter>(callbackCenter)), true,
                    shouldOverrideWebLoading, webViewId, methodHandlerRegistry))));
    }

    public HmiWebView(Context context, CallbackCenter callbackCenter, String webViewId,
                      boolean canScroll) {
        super(context, callbackCenter, webViewId);
        if (!canScroll) {
            this.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for ACTION_MOVE consumes drags so the page never scrolls,
                    // while taps and other actions still reach the web view.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
        }

        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    public HmiWebView(Context context, CallbackCenter callbackCenter, String webViewId,
                      boolean canScroll, WebChromeClient chromeClient, WebViewClient viewClient) {
        this(context, callbackCenter, webViewId, canScroll);
        this.setWebViewClient(viewClient);
        this.setWebChromeClient(chromeClient);
    }
}
