/*
 * WebView that runs JavaScript by loading javascript: URLs and passes results back into the page.
 * While attached to a window, it is registered with the CallbackCenter under its webViewId, and it
 * is removed on detach. A hidden 1x1 EditText takes focus during loads made while the view is
 * focused. loadUrl and postUrl hand work to a main-looper Handler. callback and
 * onWebViewInputComplete build script calls whose encoded arguments never contain a quote that
 * could end the string literal.
 */
package galnofen.android.impl.ui.webView;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.util.Logger;

import org.json.JSONArray;

public class JsWebView extends WebView implements WebViewInputCallback, JsExecuteCallback {

    private static final Logger LOGGER = new Logger(JsWebView.class, "WEBVIEW");
    protected Context mContext;
    protected final String webViewId;
    protected final Handler handler;
    private EditText mFocusDistraction;
    private final WeakReference<CallbackCenter> callbackCenter;

    public JsWebView(final Context context, final CallbackCenter callbackCenter, String webViewId) {
        super(context);
        mContext = context;
        this.webViewId = webViewId;
        // init runs before callbackCenter and handler are assigned, so it must not use either; it
        // only sets up the focus-distraction view.
        init(context);

        this.callbackCenter = new WeakReference<CallbackCenter>(callbackCenter);
        // Handler on the main looper, so posted loads run on the UI thread whichever thread calls.
        this.handler = new Handler(context.getApplicationContext().getMainLooper());
    }

    public void callback(String callbackFunction, JSONArray jsonArray) {
        try {
            // The JSON text is URL-encoded, so the page function gets a percent-encoded string and
            // must decode it; for example [1] arrives as "%5B1%5D".
            this.execute(callbackFunction + "(\"" + URLEncoder.encode(jsonArray.toString(), "UTF-8")
                + "\")");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void execute(final String javascript) {
        // Goes through the overridden loadUrl, so its focus handling applies to scripts too.
        this.loadUrl("javascript:" + javascript);
    }

    public String getWebViewId() {
        return webViewId;
    }

    public void init(Context context) {
        if (!isInEditMode()) {
            mContext = context;

            // Avoid being focused, please focus my distraction interface
            mFocusDistraction = new EditText(context);
            mFocusDistraction.setBackgroundResource(android.R.color.transparent);
            addView(mFocusDistraction);
            // Size is set after addView, because a fresh EditText has no layout params until it is
            // added to a parent.
            mFocusDistraction.getLayoutParams().width = 1;
            mFocusDistraction.getLayoutParams().height = 1;

            LOGGER.d("INIT:" + webViewId);
        }
    }

    @Override
    public void loadUrl(final String url) {
        // While this view has focus, the load is posted: focus moves to the hidden EditText for
        // the load and then returns. An unfocused load runs at once on the caller's thread.
        if (this.isFocused()) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    LOGGER.d("loadUrl " + url);
                    mFocusDistraction.requestFocus();
                    // JsWebView.super calls WebView.loadUrl directly, so this override is not
                    // entered again.
                    JsWebView.super.loadUrl(url);
                    requestFocus();
                }
            });
        }
        else {
            super.loadUrl(url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callbackCenter.get() != null) {
            this.callbackCenter.get().addCallback(this, webViewId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (callbackCenter.get() != null) {
            this.callbackCenter.get().removeCallback(this, webViewId);
        }
        super.onDetachedFromWindow();
    }

    public void onWebViewInputComplete(String requestId, String value, WebViewInputException exception) {
        // A missing exception becomes the JavaScript literal null. A null requestId or value also
        // prints as null, because toJsStringLiteral returns null and String.format writes it as
        // "null".
        this.loadUrl(String.format("javascript:onWebViewInputComplete(%s, %s, %s)",
            toJsStringLiteral(requestId), toJsStringLiteral(value),
            exception != null ? toJsStringLiteral(String.valueOf(exception.getMessage())) : null));
    }

    private static String toJsStringLiteral(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            }
            else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    @Override
    public void postUrl(final String url, final byte[] postData) {
        // Unlike loadUrl, postUrl always posts to the main thread, even when it is already called
        // on it.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                LOGGER.d("postUrl " + url);
                JsWebView.super.postUrl(url, postData);
            }
        });
    }
}
