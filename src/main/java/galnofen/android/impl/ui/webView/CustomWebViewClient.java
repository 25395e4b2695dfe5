/*
 * Web view client that logs each resource load and passes every navigation to a LinkHandler. It
 * also passes the host of the page currently shown, or null if there is no page yet, so the
 * handler can weigh the target URL against it.
 */
package galnofen.android.impl.ui.webView;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import galnofen.android.impl.util.LinkHandler;
import galnofen.android.impl.util.Logger;

public class CustomWebViewClient extends WebViewClient {
    private static final Logger logger = new Logger(CustomWebViewClient.class, "WEBVIEW");
    private final LinkHandler handler;

    public CustomWebViewClient(LinkHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onLoadResource(final WebView view, final String url) {
        logger.d("Loading " + url);
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        boolean shouldOverride = false;
        try {
            if (view.getUrl() != null) {
                Uri uri = Uri.parse(view.getUrl());
                String currHost = uri.getHost();
                // The handler's result decides whether the web view skips loading the URL itself.
                shouldOverride = handler.handle(url, currHost);
            }
            else {
                shouldOverride = handler.handle(url, null);
            }
        }
        catch (Exception e) {
            // Any exception from parsing or the handler is only logged; shouldOverride stays
            // false, so the web view loads the URL normally.
            logger.w(e);
        }
        return shouldOverride;
    }
}
