/*
 * Static notification entry points that NativePlugin's SetNotification, CancelPendingNotification
 * and ClearShowingNotification forward their arguments to, on a class that is also a
 * BroadcastReceiver, so the system can deliver intents to its onReceive.
 */
package com.velbetor;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class cLocalNotificationInfo extends BroadcastReceiver {

	public static void SetNotification(int daysFromBoot, long triggerSecondsAtFromBoot,
					   				    String title, String text, String ticker,
					   				    int IconID, int SoundID, int Vibrate, String category,
					   				    String scrollingText, String key )
	{
		Context context = UnityPlayer.currentActivity;

		Intent intent = new Intent(context, cLocalNotificationInfo.class);
		intent.putExtra("daysFromBoot", daysFromBoot);
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		intent.putExtra("ticker", ticker);
		intent.putExtra("IconID", IconID);
		intent.putExtra("SoundID", SoundID);
		intent.putExtra("Vibrate", Vibrate);
		intent.putExtra("category", category);
		intent.putExtra("scrollingText", scrollingText);
		intent.putExtra("key", key);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, daysFromBoot, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerSecondsAtFromBoot * 1000, pendingIntent);
	}

	public static void CancelPendingNotification(int daysFromBoot)
	{
		Context context = UnityPlayer.currentActivity;
		Intent intent = new Intent(context, cLocalNotificationInfo.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, daysFromBoot, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
	}

	public static void ClearShowingNotifications()
	{
		NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int daysFromBoot = intent.getIntExtra("daysFromBoot", 0);
		int SoundID = intent.getIntExtra("SoundID", 0);
		boolean vibrate = intent.getIntExtra("Vibrate", 0) != 0;
		Uri sound = SoundID != 0 ? Uri.parse("android.resource://" + context.getPackageName() + "/" + SoundID) : null;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent open = new Intent(context, MainActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open.putExtra("key", intent.getStringExtra("key"));
		PendingIntent contentIntent = PendingIntent.getActivity(context, daysFromBoot, open, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A channel's sound and vibration can't change once made, so each pair has its own.
			String channelId = "notification_" + SoundID + "_" + vibrate;
			NotificationChannel channel = new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			channel.enableVibration(vibrate);
			notificationManager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, channelId);
		} else {
			builder = new Notification.Builder(context);
			builder.setSound(sound);
			if (vibrate)
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		builder.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("text"))
				.setTicker(intent.getStringExtra("ticker"))
				.setSmallIcon(intent.getIntExtra("IconID", 0))
				.setCategory(intent.getStringExtra("category"))
				.setStyle(new Notification.BigTextStyle().bigText(intent.getStringExtra("scrollingText")))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		notificationManager.notify(daysFromBoot, builder.build());
	}
}
