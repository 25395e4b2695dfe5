/*
 * Error type passed to onWebViewInputComplete when a web view input request fails; only this
 * package or subclasses can create it.
 */
package galnofen.android.impl.ui.webView;

import galnofen.android.GalnofenException;

public class WebViewInputException extends GalnofenException {

    protected WebViewInputException(String detailMessage) {
        super(detailMessage);
    }

    protected WebViewInputException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
