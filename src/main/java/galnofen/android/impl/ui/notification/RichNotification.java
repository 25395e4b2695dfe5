/*
 * Extends the simple notification with a count badge and a large icon fetched from a URL, and
 * holds back posting until the icon arrives or a timeout passes. show checks the API level and
 * starts the download through downloadContent. getBuilder then blocks on the latch for up to
 * timeout seconds before building. The download callback stores the bitmap in largeIconBm and
 * counts the latch down. The latch and executor are reached through overridable getters, which
 * DownloadTask also uses, so a subclass can substitute its own.
 */
package galnofen.android.impl.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.callback.CallbackCenter;
import galnofen.android.impl.concurrent.TaskThreadpoolExecutor;
import galnofen.android.impl.downloadmanager.DownloadEntry;
import galnofen.android.impl.downloadmanager.DownloadManager;
import galnofen.android.impl.downloadmanager.callback.DownloadManagerCallback;
import galnofen.android.impl.services.NetworkStatusHandler;
import galnofen.android.impl.util.Conversion;
import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RichNotification extends SimpleNotification {
	protected interface DownloadCallback {
		public void onImageDownload(Bitmap img);
	}

	/**
	 * Starts at one, for the single large icon: it is counted down at once when there is no URL,
	 * or when that download finishes.
	 */
	protected final CountDownLatch latch = new CountDownLatch(1);
	protected final ThreadPoolExecutor threadPoolExecutor;
	protected final int timeout;
	protected final int number;
	protected final String largeIcon;

	protected Bitmap largeIconBm;

	/**
	 * Construct a Rich Notification with a {@link JSONObject}
	 * 
	 * See {@link SimpleNotification#SimpleNotification(JSONObject, PendingIntent, int) }
	 * 
	 * <pre>
	 * {@code
	 * {
	 *     "number": "int", // the number field of the Builder
	 *     "largeIcon": "String", // url of the large icon
	 *     "timeout": "int", // the timeout in seconds to wait for largeIcon loading
	 * }
	 * }
	 * </pre>
	 * 
	 * @param notification
	 * @param intent
	 * @param icon
	 */
	public RichNotification(JSONObject notification, PendingIntent intent, int icon) {
		super(notification, intent, icon);
		threadPoolExecutor = new TaskThreadpoolExecutor(0, 1, 5, TimeUnit.SECONDS);
		number = JsonHelper.traverse(notification, "number").asInt(0);
		largeIcon = JsonHelper.traverse(notification, "largeIcon").asString(null);
		// Defaults are number 0, no large icon URL and a 2 second wait; {"timeout":5} lets
		// getBuilder block up to 5 seconds.
		timeout = JsonHelper.traverse(notification, "timeout").asInt(2);
	}

	protected void downloadContent(final Context context) {
		if (largeIcon != null) {
			new DownloadTask(largeIcon, context, new DownloadCallback() {
				@Override
				public void onImageDownload(Bitmap img) {
					try {
						largeIconBm = img;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			// With no icon to fetch, the latch is released at once, so getBuilder's await returns
			// without waiting.
			getLatch().countDown();
		}
	}

	protected Notification.Builder getBuilder(Context context) {
		Notification.Builder builder = null;
		try {
			// The await result is ignored, so after the timeout the notification is built anyway,
			// with largeIconBm still null unless the download stored it first. An interrupt skips
			// building and returns null, and show then posts nothing.
			getLatch().await(timeout, TimeUnit.SECONDS);
			builder = new Notification.Builder(context)
					.setContentTitle(title)
					.setTicker(ticker)
					.setDefaults(Notification.DEFAULT_ALL)
					.setContentText(text)
					.setAutoCancel(true)
					.setSmallIcon(icon)
					.setNumber(number)
					.setContentIntent(intent);
			if (largeIconBm != null) {
				builder.setLargeIcon(largeIconBm);
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		return builder;
	}

	public CountDownLatch getLatch() {
		return latch;
	}

	public ThreadPoolExecutor getThreadPoolExecutor() {
		return threadPoolExecutor;
	}

	/**
	 * Requires API 11, where Notification.Builder appears; older devices get a GalnofenException.
	 */
	@Override
	public void show(final Context context) throws GalnofenException {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			throw ExceptionManager.newException(GalnofenException.class, "Android Version < 11");
		} else {
			downloadContent(context);
			Notification.Builder builder = getBuilder(context);
			if (builder != null) {
				show(context, builder.getNotification());
			}
		}
	}

	protected class DownloadTask implements DownloadManagerCallback {
		protected final String url;
		protected final DownloadCallback callback;
		private final CallbackCenter callbackCenter;
		private final Context ctx;
		NetworkStatusHandler networkStatusHandler;

		public DownloadTask(String url, Context ctx, DownloadCallback callback) {
			this.url = url;
			this.callback = callback;
			this.ctx = ctx;
			this.callbackCenter = new CallbackCenter(ctx);
		}

		private void release() {
			callbackCenter.removeCallbackOnSystemChannel(this);
			if (networkStatusHandler != null) {
				networkStatusHandler.unregisterReceiver();
			}
			callbackCenter.removeCallbackOnSystemChannel(networkStatusHandler);
		}

		@Override
		public void onDownloadFinish(DownloadEntry downloadEntry, GalnofenException laybackException) {
			// Only a successful entry for this task's own URL stores the bitmap and counts down.
			// Other entries, errors or a pause leave the latch alone, so getBuilder then waits out
			// the full timeout.
			if (laybackException == null && downloadEntry != null && downloadEntry.getUrl().equals(url)) {
				try {
					Bitmap img = BitmapFactory.decodeFile(downloadEntry.getFile().getPath());
					callback.onImageDownload(img);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					getLatch().countDown();
					callbackCenter.removeCallbackOnSystemChannel(this);
					networkStatusHandler.unregisterReceiver();
					callbackCenter.removeCallbackOnSystemChannel(networkStatusHandler);
				}
			}
			// Runs on every finish callback, matching or not, so the task stops listening after
			// the first finish it hears.
			release();
		}

		@Override
		public void onDownloadPause(DownloadEntry downloadEntry) {
			release();
		}

		public void onDownloadProgressChange(DownloadEntry downloadEntry, int totalProgress) {
		}

		public void onDownloadStart(DownloadEntry downloadEntry) {
		}

		/**
		 * The handler and this task are registered before querying, so callbacks from a download
		 * started below reach onDownloadFinish.
		 */
		public void start() {
			DownloadManager downloadManager = new DownloadManager(getThreadPoolExecutor(), ctx, callbackCenter);

			networkStatusHandler = new NetworkStatusHandler(ctx);
			networkStatusHandler.registerReceiver();
			callbackCenter.addCallbackToSystemChannel(networkStatusHandler);
			callbackCenter.addCallbackToSystemChannel(this);

			// Entries are keyed by the MD5 hash of the URL, and only the first match is examined.
			String key = Conversion.hash(url, "MD5");
			List<DownloadEntry> l = downloadManager.query(key);
			try {
				if (!l.isEmpty()) {
					DownloadEntry e = l.get(0);
					switch (e.getStatus()) {
					case DOWNLOADED:
						// A cached file is reused only when it has not expired and was stored for
						// the same URL. onDownloadFinish then runs on this thread and counts the
						// latch down before getBuilder awaits.
						if (e.isExpired() || !e.getUrl().equals(url)) {
							downloadManager.cancel(key);
							// download new file
							downloadManager.download(key, url, null, null);
						} else {
							onDownloadFinish(e, null);
						}
						break;
					case PAUSED:
						if (e.isExpired() || !e.getUrl().equals(url)) {
							downloadManager.cancel(key);
							// download new file
							downloadManager.download(key, url, null, null);
						} else {
							downloadManager.resume(key);
						}
						break;
					case CANCELED:
						// Any other status starts nothing here, leaving release of the latch to a
						// running download or the timeout.
						downloadManager.download(key, url, null, null);
						break;
					}
				} else { // no file --> download
					downloadManager.download(key, url, null, null);
				}
			} catch (Exception e) {
				// A failure while querying or starting is only logged, and show still goes on once
				// the timeout passes.
				Logger.getLogger(RichNotification.class).d(e);
			}
		}
	}
}
