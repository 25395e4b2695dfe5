/*
 * Shows a text-input dialog on the current activity when a web view calls "showInputBox", then
 * reports the typed text to that web view's WebViewInputCallback. The work is posted to the UI
 * thread, and the dialog is built from params with default texts. Each button looks up the
 * callback through the weakly held callback center when clicked and passes back the request's
 * requestId so the caller can match the answer. The positive button reports no error; the negative
 * one reports a "canceled" WebViewInputException along with the current text.
 */
package galnofen.android.impl.method.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import galnofen.android.impl.ActivityLifecycleHandler;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.callback.Channel;
import galnofen.android.impl.method.MethodHandler;
import galnofen.android.impl.ui.webView.WebViewInputCallback;
import galnofen.android.impl.ui.webView.WebViewInputException;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public class WebViewInputMethodHandler implements MethodHandler {

	private final ActivityLifecycleHandler activityLifecycleHandler;
	/**
	 * Held weakly, so get() can return null once the center is collected; the click handlers catch
	 * the resulting exception and log it.
	 */
	private final WeakReference<CallbackCenter> callbackCenter;
	private static final Logger LOGGER = new Logger(
			WebViewInputMethodHandler.class);

	public WebViewInputMethodHandler(ActivityLifecycleHandler activityLifecycleHandler, CallbackCenter callbackCenter) {
		this.activityLifecycleHandler = activityLifecycleHandler;
		this.callbackCenter = new WeakReference<CallbackCenter>(callbackCenter);
	}

	@Override
	public void handleEventInvoke(String event, JSONObject params) {
		// not handling for eventInvoke
	}

	@Override
	public String getMethod() {
		return "showInputBox";
	}

	@Override
	public void handlePushInvoke(JSONObject params) {
		// not handling for pushInvoke
	}

	@Override
	public void handleServerInvoke(JSONObject params) {
		// not handling for serverInvoke
	}

	@Override
	public void handleInvoke(JSONObject params) {
		// not handling for invoke
	}

	@Override
	public void handleWebInvoke(final JSONObject params, final String webViewId) {
		try {
			// With no current activity the request is dropped and nothing is reported to the web
			// view.
			final Activity activity = activityLifecycleHandler.getCurrentActivity();
			if (activity != null) {
				// The dialog and EditText must be built on the UI thread; runOnUiThread runs the
				// block at once if already on that thread, otherwise it posts it.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A missing requestId becomes null and is passed as is to
						// onWebViewInputComplete.
						final String requestId = params.optString("requestId", null);
						final String title = params.optString("title", "New Message");
						final String positiveText = params.optString("positiveText", "Send");
						final String negativeText = params.optString("negativeText", "Cancel");
						final EditText editText = new EditText(activity);
						// IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to full-screen
						// extract mode, so the dialog stays in view.
						editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
						
						AlertDialog.Builder builder;
						// On API 11 and above the Holo input-method theme is used with a custom
						// title view; the title and the edit text are both forced to black.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_InputMethod);
							// Anonymous subclass with an instance initializer: the setters run
							// when the view is constructed, and the EditText colour is set here
							// too.
							builder.setCustomTitle(new TextView(activity) {{
								setTextColor(Color.BLACK);
								setPadding(10, 10, 10, 10);
								setText(title);
								editText.setTextColor(Color.BLACK);
							}});
						} else {
							builder = new AlertDialog.Builder(activity);
							builder.setTitle(title);
						}
						builder.setView(editText);
				        if(positiveText != null) {
				        	builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int which) {
					            	try{
					            		// The callback is resolved at click time for the
					            		// requesting web view's channel; any failure, such as a
					            		// cleared center, is only logged.
					            		callbackCenter.get()
					            			.getCallback(WebViewInputCallback.class, callbackCenter.get().getChannel(webViewId))
					            			.onWebViewInputComplete(requestId, editText.getText().toString(), null);
					            	} catch(Exception e) {
					            		LOGGER.d(e);
					            	}
					            }
				        	});
				        }
			        	builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			        		public void onClick(DialogInterface dialog, int which) {
			        			try{
			        				callbackCenter.get()
		        					.getCallback(WebViewInputCallback.class, callbackCenter.get().getChannel(webViewId))
		        					.onWebViewInputComplete(
		        						requestId, 
		        						editText.getText().toString(), 
		        						ExceptionManager.newException(WebViewInputException.class, "canceled")
		        					);
			        			} catch(Exception e) {
		            				LOGGER.d(e);
			               	}
					        }
						});
			        	// The builder's create() is used instead of show() so the show listener
			        	// can be attached before the dialog appears.
			        	final Dialog dialog = builder.create();
			        	dialog.setOnShowListener(new DialogInterface.OnShowListener()
						{
							@Override
							public void onShow(DialogInterface dialogInterface)
							{
								// Deferring by 50 ms runs the keyboard request after the dialog
								// window is shown; flags 0 asks for a normal, not forced,
								// keyboard.
								editText.postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
										mgr.showSoftInput(editText, 0);
									}
								}, 50);
							}
						});
			        	dialog.show();
					}
				});
			}
		} catch(Exception e) {
			// This catch covers getting the activity and posting the block; exceptions inside the
			// posted Runnable happen later on the UI thread and are not caught here.
			LOGGER.d(e);
		}
	}

}
