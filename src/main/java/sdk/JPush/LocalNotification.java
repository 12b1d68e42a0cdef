/*
 * Schedules local notifications. sendNotify sets an RTC_WAKEUP alarm whose PendingIntent
 * broadcasts back to this receiver class, and onReceive builds and posts the notification from the
 * intent extras. A notification's id is both the PendingIntent request code and the notification
 * id. So sending again with the same id replaces the pending alarm, and cancelNofity removes both
 * the alarm and any shown notification. The singleton needs init before sendNotify or
 * cancelNofity; onReceive uses the Context the system passes in, since the system creates its own
 * receiver instance.
 */
package sdk.JPush;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Local notifications: an alarm per notify id fires this receiver, which posts the notification.
 */
public class LocalNotification extends BroadcastReceiver {
	/**
	 * Serves as both the channel id and its user-visible name.
	 */
	private static final String CHANNEL_ID = "local_notification";
	private static LocalNotification sInstance;
	private Context mContext;

	public static LocalNotification getInstance() {
		if (sInstance == null) {
			sInstance = new LocalNotification();
		}
		return sInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/** delay in ms */
	public void sendNotify(int id, String title, String text, int delay) {
		Intent intent = new Intent(mContext, LocalNotification.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// delay is added to the wall clock: 3600000 fires one hour from now, and an int of
		// milliseconds can reach at most about 24.8 days.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, alarmIntent(id, intent));
	}

	public void cancelNofity(int id) {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// This Intent carries no extras, but PendingIntent matching ignores extras, so the same id
		// and component find the alarm set by sendNotify.
		am.cancel(alarmIntent(id, new Intent(mContext, LocalNotification.class)));
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	private PendingIntent alarmIntent(int id, Intent intent) {
		// FLAG_UPDATE_CURRENT writes the new extras into an existing PendingIntent with the same
		// id, so the newest title and text win. FLAG_IMMUTABLE is required when targeting Android
		// 12 and up.
		return PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist from Android 8.0; creating an existing channel again does not duplicate
		// it, so this can run on every alarm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Falls back to the system default icon when the application declares none, since a
		// notification needs a valid small icon.
		int icon = context.getApplicationInfo().icon;
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("text"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		// A missing id extra falls back to 1.
		nm.notify(intent.getIntExtra("id", 1), builder.build());
	}
}
