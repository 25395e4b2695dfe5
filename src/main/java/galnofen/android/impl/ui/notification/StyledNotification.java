/*
 * Adds an expanded big-picture or big-text style, a sub text and a summary to the rich
 * notification, fetching up to two images: the picture and the inherited large icon. Its
 * overridden getters swap in a count-two latch and its own executor, so the inherited getBuilder
 * and DownloadTask use them and building waits for both images.
 */
package galnofen.android.impl.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.concurrent.TaskThreadpoolExecutor;
import galnofen.android.impl.util.JsonHelper;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class StyledNotification extends RichNotification {
	/**
	 * Counts one per image: downloadContent releases it once for img and once, through the parent,
	 * for largeIcon. With neither URL set, both releases happen at once and no wait occurs.
	 */
	protected final CountDownLatch latch = new CountDownLatch(2);
	protected final ThreadPoolExecutor threadPoolExecutor;
	protected final String img;
	protected final String subtext;
	protected final String summaryText;

	protected Bitmap imgBm;

	/**
	 * Construct a Styled Notification with a {@link JSONObject}
	 * 
	 * <pre>
	 * {@code
	 * { 
	 *     "summaryText": "String", // the summary text which is shown in expanded mode
	 *     "img": "String", // url of the image for the picture style (shown in expanded mode)
	 *     "subtext": "String" // sub text of the notification
	 * }
	 * }
	 * </pre>
	 * 
	 * See {@link RichNotification#RichNotification(JSONObject, PendingIntent, int) }
	 * 
	 * @param notification
	 * @param intent
	 * @param icon
	 */
	public StyledNotification(JSONObject notification, PendingIntent intent, int icon) {
		super(notification, intent, icon);
		threadPoolExecutor = new TaskThreadpoolExecutor(0, 2, 5, TimeUnit.SECONDS);
		summaryText = JsonHelper.traverse(notification, "summaryText").asString(null);
		img = JsonHelper.traverse(notification, "img").asString(null);
		subtext = JsonHelper.traverse(notification, "subtext").asString(null);
	}

	@Override
	protected void downloadContent(final Context context) {
		if (img != null) {
			new DownloadTask(img, context, new DownloadCallback() {
				@Override
				public void onImageDownload(Bitmap img) {
					try {
						imgBm = img;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			getLatch().countDown();
		}
		// Called after the img download is started, so both downloads are under way before
		// getBuilder awaits the count-two latch.
		super.downloadContent(context);
	}

	@Override
	protected Notification.Builder getBuilder(Context context) {
		if (subtext == null) {
			return super.getBuilder(context);
		} else {
			return super.getBuilder(context).setSubText(subtext);
		}
	}

	@Override
	public CountDownLatch getLatch() {
		return latch;
	}

	@Override
	public ThreadPoolExecutor getThreadPoolExecutor() {
		return threadPoolExecutor;
	}

	@Override
	public void show(Context context) throws GalnofenException {
		// The check is stricter than the parent's API 11, because BigTextStyle and BigPictureStyle
		// need API 16.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			throw ExceptionManager.newException(GalnofenException.class, "Android Version < 16");
		} else {
			downloadContent(context);
			Notification.Builder builder = getBuilder(context);
			Notification notification = null;
			// The picture style is chosen only if the picture arrived within the timeout. If img
			// is missing or slow, the text is shown in BigTextStyle.
			if (imgBm == null) {
				notification = new Notification.BigTextStyle(builder).bigText(text).setBigContentTitle(title)
						.setSummaryText(summaryText).build();
			} else {
				notification = new Notification.BigPictureStyle(builder).bigPicture(imgBm).setBigContentTitle(title)
						.setSummaryText(summaryText).build();
			}
			show(context, notification);
		}
	}
}
