/*
 * Chrome client for a web view that sends page console output to its own logger, dismisses
 * JavaScript alerts without showing them, and reports readiness once. When load progress passes
 * 95, it finds the channel registered for its webViewId in the CallbackCenter and calls
 * onContentViewReady on that channel's GalnofenContentViewCallback. The reported flag limits this
 * to one notification per client instance.
 */
package galnofen.android.impl.ui.webView;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.Channel;
import galnofen.android.impl.ui.GalnofenContentViewCallback;
import galnofen.android.impl.util.Logger;

public class CustomWebChromeClient extends WebChromeClient {
    private static final Logger log = new Logger(CustomWebChromeClient.class);
    /**
     * Weak reference, so the client does not keep the CallbackCenter alive; onProgressChanged
     * checks whether it has been cleared.
     */
    private final WeakReference<CallbackCenter> callbackCenter;
    private final String webViewId;
    private boolean reported = false;
    private static final Logger JSCONSOLELOGGER = new Logger(CustomWebChromeClient.class, "JAVASCRIPT");

    public CustomWebChromeClient(WeakReference<CallbackCenter> callbackCenter, String webViewId) {
        this.callbackCenter = callbackCenter;
        this.webViewId = webViewId;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        JSCONSOLELOGGER
            .d("[line:" + consoleMessage.lineNumber() + " source:" + consoleMessage.sourceId()
                + "]  " + consoleMessage.message());
        // Returning false leaves the default console handling in place as well.
        return false;
    }

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message,
                             JsResult result) {
        // Cancelling the result and returning true means no dialog is shown and the script
        // continues as if the alert were dismissed.
        result.cancel();
        return true;
    }

    @Override
    public void onProgressChanged(final WebView view, int newProgress) {
        // Progress of 96 or more triggers the report. Because reported is set before the lookup, a
        // missing CallbackCenter or channel, or an exception, is not retried on later progress
        // events.
        if (newProgress > 95 && !reported) {
            reported = true;
            try {
                if (callbackCenter.get()!=null) {
                    Channel channel = callbackCenter.get().getChannel(webViewId);
                    if(channel != null){
                        callbackCenter.get().getCallback(GalnofenContentViewCallback.class, channel).onContentViewReady();
                    }
                } else {
                    log.d("no CallbackCenter");
                }
            }
            catch (Exception e) {
                log.w(e);
            }
        }

    }
}
