package galnofen.android.impl.ui.webView;

import galnofen.android.Callback;

/**
 * Takes the text typed in the input box a web page asked for ("showInputBox").
 */
public interface WebViewInputCallback extends Callback {

    /**
     * @param requestId the id the page sent with its request, or null
     * @param value the text typed
     * @param exception null, or the reason there is no answer (the box was cancelled)
     */
    void onWebViewInputComplete(String requestId, String value, WebViewInputException exception);
}
