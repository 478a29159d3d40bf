package com.fendavan.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.fendavan.sdk.analytics.Event;
import com.fendavan.sdk.analytics.RokoLogger;
import com.fendavan.sdk.instabot.Instabot;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles the SDK's push messages; RokoMobi must have started.
 */
public class PushNotificationHelper {
	static final String CHANNEL_ID = "com.fendavan.sdk.push";
	private static final String PUSH_SENT = "_ROKO.Push.Sent";
	private static final AtomicInteger notificationId = new AtomicInteger();

	/**
	 * Reports the delivery of the push that carries this overlay, as an analytics event.
	 */
	public static void pushNotificationSent(String overlayId) {
		RokoLogger.addEvents(new Event(PUSH_SENT).set("overlayId", overlayId));
	}

	/**
	 * Posts a notification with the push's "title" (the app's name without one) and "message"; it
	 * opens the app's launch activity with the push's values as extras.
	 */
	public static void showDefaultNotification(Context context, Bundle bundle) {
		CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
		}
		int icon = context.getApplicationInfo().icon;
		String title = bundle.getString("title");
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title != null ? title : appName)
				.setContentText(bundle.getString("message"))
				.setDefaults(Notification.DEFAULT_SOUND)
				.setAutoCancel(true);
		// Each notification's own request code keeps its own PendingIntent, and so its own push's values.
		int id = notificationId.incrementAndGet();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.putExtras(bundle);
			builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		manager.notify(id, builder.build());
	}

	public static void showInstabot(String conversationId) {
		new Instabot().show(Long.parseLong(conversationId), 0);
	}
}
