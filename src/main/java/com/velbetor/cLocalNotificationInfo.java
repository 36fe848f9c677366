/*
 * Static notification entry points that NativePlugin's SetNotification, CancelPendingNotification
 * and ClearShowingNotification forward their arguments to, on a class that is also a
 * BroadcastReceiver, so the system can deliver intents to its onReceive.
 */
package com.velbetor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class cLocalNotificationInfo extends BroadcastReceiver {

	public static void SetNotification(int daysFromBoot, long triggerSceondsAtFromBoot,
					   				    String title, String text, String ticker,
					   				    int IconID, int SoundID, int Vibrate, String category,
					   				    String scrollingText, String key )
	{
		Context context = UnityPlayer.currentActivity;

	}

	public static void CancelPendingNotification(int daysFromBoot)
	{
	}

	public static void ClearShowingNotifications()
	{
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
