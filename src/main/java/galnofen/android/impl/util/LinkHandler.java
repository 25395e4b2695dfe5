/*
 * Decides what happens to a URL by passing it along a chain of handlers. handle asks handleLink
 * first: null means the link is not this handler's, and the URL moves to the next handler. True or
 * false ends the chain, and running off the end gives false. The subclasses route HMI method-call
 * URLs, open URLs in an external activity, and return false for web and about URLs.
 */
package galnofen.android.impl.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import galnofen.android.Callback;
import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.method.MethodHandlerRegistry;
import galnofen.android.impl.method.MethodRouter;
import galnofen.android.impl.method.handlers.HmiData;

import org.json.JSONObject;

public abstract class LinkHandler {

	private LinkHandler nextHandler;

	public LinkHandler(LinkHandler nextHandler) {
		this.nextHandler = nextHandler;
	}

	public Boolean handle(String url, String host)
			throws GalnofenException {
		Boolean ret = handleLink(url, host);
		if (ret == null) {
			ret = nextHandler != null ? nextHandler.handle(url, host) : false;
		}
		return ret;
	}

	protected abstract Boolean handleLink(String url, String host)
			throws GalnofenException;

	// ///////////////////////////////////////////////////////////
	public static class ExternalLinkHandler extends LinkHandler {

		private static final Logger LOGGER = new Logger(ExternalLinkHandler.class);
		private final String id;
		private final boolean noHistory;
		/**
		 * Weak references, so a Context or CallbackCenter that has been collected makes the launch
		 * fail inside the try rather than stay alive.
		 */
		private final WeakReference<CallbackCenter> callbackCenterRef;
		private final WeakReference<Context> contextRef;

		public ExternalLinkHandler(LinkHandler nextHandler, Context context,
				String id, boolean noHistory,
				WeakReference<CallbackCenter> callbackCenterRef) {
			super(nextHandler);
			this.callbackCenterRef = callbackCenterRef;
			this.contextRef = new WeakReference<Context>(context);

			this.noHistory = noHistory;
			this.id = id;
		}

		@Override
		public Boolean handleLink(String url, String host)
				throws GalnofenException {
			// Every exception, including the one thrown when no activity resolves the intent, is
			// logged and swallowed, so this handler returns true and ends the chain whether or not
			// anything opened.
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));

				if (noHistory) {
					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				}

				@SuppressWarnings("deprecation")
				List<ResolveInfo> list = contextRef.get()
						.getPackageManager()
						.queryIntentActivities(i, 0);

				if (list.size() < 1) {
					LOGGER.d("Can not handle intent, there might be some restriction or no receiver for this intent:" + i.toString());
					throw ExceptionManager.newException(GalnofenException.class, "Error opening external URL");
				}
				contextRef.get().startActivity(i);

				// Notify listener
				if (callbackCenterRef.get() != null) {
					// The listener is looked up on the channel for this handler's id and is only
					// told after startActivity returned.
					callbackCenterRef
							.get()
							.getCallback(
									ExternalLinkHandlerCallback.class,
									callbackCenterRef.get().getChannel(id))
							.onExternalLinkHandle();
				}

			} catch (Exception e) {
				LOGGER.d(e);
			}
			return true;
		}

		public static interface ExternalLinkHandlerCallback extends Callback {

			public void onExternalLinkHandle();
		}
	};

	// ///////////////////////////////////////////////////////////
	public static class HmiLinkHandler extends LinkHandler {
		private final Logger logger = new Logger(HmiLinkHandler.class, "HMI");
		/**
		 * Partial chunked payloads keyed by their id query parameter. An entry is removed once
		 * HmiData reports it is done, so incomplete ones stay until their remaining chunks arrive.
		 */
		private final HashMap<String, HmiData> chunkedDataContainer = new HashMap<String, HmiData>();
		private final boolean shouldCheckHost;
		private final boolean isUseMethodInvocation;
		private final String takeoverId;
		private final MethodHandlerRegistry methodHandlerRegistry;


		
		public HmiLinkHandler(LinkHandler nextHandler, boolean shouldCheckHost,
				boolean isUseMethodInvocation, String takeoverId, MethodHandlerRegistry methodHandlerRegistry) {
			super(nextHandler);
			this.shouldCheckHost = shouldCheckHost;
			this.isUseMethodInvocation = isUseMethodInvocation;
			this.takeoverId = takeoverId;
			this.methodHandlerRegistry = methodHandlerRegistry;
		}

		@Override
		public Boolean handleLink(String url, String host) {
			Boolean ret;

			if (url.startsWith("galnofen+hmi")) {
				logger.v("HMI:" + url);

				// when host checking is on, only known hosts may invoke HMI
				boolean hostAllowed = false;
				// With checking on, the host must be one of a fixed set of domains or a subdomain
				// of one; a null host is rejected.
				if (this.shouldCheckHost) {
					if (host != null && (host.endsWith(".alpha-sdk.example")
								|| host.equals("alpha-sdk.example")
								|| host.endsWith(".beta-sdk.example")
								|| host.equals("beta-sdk.example")
								|| host.endsWith(".gamma-corp.example")
								|| host.equals("gamma-corp.example")
								|| host.endsWith(".delta-corp.example")
								|| host.equals("delta-corp.example")
								|| host.endsWith(".epsilon-net.example")
								|| host.equals("epsilon-net.example"))) {
						 hostAllowed = true;
					}
				} else {
					hostAllowed = true;
				}
				
				// When invocation is off or the host is refused, the URL is still claimed with
				// false and never reaches the next handler.
				if (this.isUseMethodInvocation && hostAllowed) {

					Uri data = Uri.parse(url);
					// Chunk URLs carry id, index, size, data and method. Size and method are read
					// only from the first chunk seen for an id, and the joined text is parsed as a
					// JSON object before routing.
					if (data.getHost().equals("chunk")) {
						// support for chunk data
						try {
							String id = data.getQueryParameter("id");
							int index = Integer.parseInt(data
									.getQueryParameter("index"));
							int chunkSize = Integer.parseInt(data
									.getQueryParameter("size"));
							String contents = data.getQueryParameter("data");
							HmiData hmiData;
							if (!chunkedDataContainer.containsKey(id)) {
								hmiData = new HmiData(chunkSize,
										data.getQueryParameter("method"));
								chunkedDataContainer.put(id, hmiData);
							} else {
								hmiData = chunkedDataContainer.get(id);
							}
							hmiData.injectData(index, contents);
							if (hmiData.isDone()) {
								chunkedDataContainer.remove(id);
								JSONObject json = new JSONObject(
										hmiData.toString());

								MethodRouter.routeHmi(takeoverId, hmiData.getMethod(), json, methodHandlerRegistry);
							}
						} catch (Exception e) {
							logger.e("Error supporting chunked hmi", e);
						}
						// Claimed as handled even when parsing or routing the chunk failed,
						// because that error is only logged.
						ret = true;
					} else {
						ret = MethodRouter.routeHmi(takeoverId, data, methodHandlerRegistry);
					}

				} else {
					ret = false;
				}

			} else {
				ret = null;
			}
			return ret;
		}
	};

	// ///////////////////////////////////////////////////////////
	public static class WebLinkHandler extends LinkHandler {

		public WebLinkHandler(LinkHandler nextHandler) {
			super(nextHandler);
		}

		@Override
		public Boolean handleLink(String url, String host) {
			Boolean ret;

			// Matching ignores case, and "https" also matches because it starts with "http".
			if (url.toLowerCase().startsWith("http")
					|| url.toLowerCase().startsWith("about")) {
				ret = false;
			} else {
				ret = null;
			}

			return ret;

		}
	};

}
