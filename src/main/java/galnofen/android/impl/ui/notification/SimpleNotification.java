package galnofen.android.impl.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import galnofen.android.GalnofenException;
import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.util.JsonHelper;

import org.json.JSONObject;

/**
 * Builds a basic notification and posts it through NotificationManager under id; reusing an id
 * replaces the one already shown.
 */
public class SimpleNotification {
	protected final int id;
	protected final String title;
	protected final String ticker;
	protected final String text;
	protected final int icon;
	protected final int when;
	protected final PendingIntent intent;

	/**
	 * Construct a simple notification with a {@link JSONObject}
	 * 
	 * <pre>
	 * {@code
	 * { 
	 *     "ticker": "String", // ticker string to display in status bar
	 *     "title": "String", // title of the notification
	 *     "txt": "String", // text of the notification
	 *     "when": "int",
	 *     "id": "int" // the id of the notification (if the id is same, it will replace the shown version)
	 * }
	 * }
	 * </pre>
	 * 
	 * @param notification
	 * @param intent
	 * @param icon
	 */
	public SimpleNotification(JSONObject notification, PendingIntent intent, int icon) {
		ticker = JsonHelper.traverse(notification, "ticker").asString(null);
		title = JsonHelper.traverse(notification, "title").asString(null);
		text = JsonHelper.traverse(notification, "txt").asString(null);
		// The fallback casts the current time in milliseconds to int, which keeps only the low 32
		// bits and may be negative.
		when = JsonHelper.traverse(notification, "when").asInt((int) System.currentTimeMillis());
		// The default id comes from the clock, so two notifications without "id" will usually not
		// replace one another.
		id = JsonHelper.traverse(notification, "id").asInt((int) System.currentTimeMillis());
		this.icon = icon;
		this.intent = intent;
	}

	public SimpleNotification(String ticker, String title, String text, PendingIntent intent, int icon, int when,
			int id) {
		this.ticker = ticker;
		this.title = title;
		this.text = text;
		this.intent = intent;
		this.icon = icon;
		this.when = when;
		this.id = id;
	}

	@TargetApi(19)
	public void show(Context context) throws GalnofenException {
		Notification notification = null;
		// Anything below API 8 is rejected before the notification is built.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			throw ExceptionManager.newException(GalnofenException.class, "Android Version < 8");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Notification.Builder builder = new Notification.Builder(context).setContentTitle(title).setContentText(text)
					.setContentIntent(intent).setSmallIcon(icon);
			// build() exists from API 16; getNotification() is the older name for the same result.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification = builder.build();
			} else {
				notification = builder.getNotification();
			}
		} else {
			// Below API 11, setLatestEventInfo is found by reflection; if it fails, the
			// notification is still posted with no content set.
			notification = new Notification();
			try {
				Method method = notification.getClass().getMethod("setLatestEventInfo", Context.class,
						CharSequence.class, CharSequence.class, PendingIntent.class);
				method.invoke(notification, context, title, text, intent);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// DEFAULT_ALL enables every default alert, overwriting whatever the builder set.
		notification.defaults = Notification.DEFAULT_ALL;

		// Send the notification.

		show(context, notification);
	}

	protected void show(Context context, Notification notification) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(id, notification);
	}
}
