/*
 * Walks once through the calls a Unity game makes during a session. It launches the activity and
 * reads device figures, then handles the storage permission, ad ID, JavaScript relay, toast,
 * clipboard and dialog. Last, it schedules a notification that fires and is cleared. It asserts
 * nothing, so its only results are the printed lines.
 */
package com.velbetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android launches MainActivity, then a Unity script calls NativePlugin. Unity can't run
 * here, so this does the hosts' part under Robolectric and prints each call's result and what
 * reaches Unity (the UnitySendMessage lines).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		// Sends every Log call, each UnitySendMessage line among them, to standard output next to
		// the printlns.
		ShadowLog.stream = System.out;
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService()); // the ad ID's background thread
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// The device's own figures, which Robolectric leaves unset.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7d1b4a60");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 4 << 30 is 4 GiB total, and 3 << 29 is 1.5 GiB available.
		memory.totalMem = 4L << 30;
		memory.availMem = 3L << 29;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		NativePlugin plugin = new NativePlugin();
		int resolution = plugin.GetResolution();
		// Unpacks the width from the high 16 bits and the height from the low 16, the reverse of
		// the packing NativePluginTest checks.
		System.out.println("GetResolution: " + (resolution >> 16) + "x" + (resolution & 0xffff));
		System.out.println("GetDeviceUniqueID: " + plugin.GetDeviceUniqueID());
		System.out.println("GetTotalMemory: " + plugin.GetTotalMemory() + ", GetAvailMemory: " + plugin.GetAvailMemory());
		System.out.println("HasPermission: " + NativePlugin.HasPermission() + "; RequestPermission, the user allows");
		NativePlugin.RequestPermission();
		// Answers the request as the system would, using the plugin's request code; 0 is
		// PackageManager.PERMISSION_GRANTED, so Unity gets OnAllow.
		activity.onRequestPermissionsResult(NativePlugin.APP_PERMISSION_STORAGE_ALL,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[] { 0 });
		plugin.GetAdId("AdManager", "OnAdId");
		plugin.OnJavaScriptInterfaceCall("{\"event\":\"spin\"}");
		plugin.Toast("Welcome back!");
		NativePlugin.SetText("JACKPOT-2026");
		plugin.ShowMessageBox("quit", "Quit", "Leave the game?", "Yes", "No");
		// One idle runs everything posted so far, including the toast, clipboard write and dialog,
		// so the next lines can read them.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast() + "; GetText: " + NativePlugin.GetText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("ShowMessageBox: " + shadowOf(dialog).getMessage() + "; the user presses Yes");
		// The click sends the positive callback with the id quit, and the next idle runs anything
		// it posted.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		plugin.SetNotification(1, 60, "Daily bonus", "Your free coins are ready", "Free coins", android.R.drawable.star_on,
				0, 1, Notification.CATEGORY_REMINDER, "Come back and collect your daily free coins.", "daily_bonus");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// By the seconds-to-milliseconds rule NativePluginTest checks, the 60 s delay should print
		// 60000.
		System.out.println("SetNotification: alarm at " + alarm.getTriggerAtMs() + " ms since boot; it fires");
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(1);
		System.out.println("Shown: " + shown.extras.getString(Notification.EXTRA_TITLE) + " - " + shown.extras.getString(Notification.EXTRA_TEXT));
		// Expected to leave no notification showing, so the last line should print 0.
		plugin.ClearShowingNotification();
		System.out.println("After ClearShowingNotification: " + shadowOf(manager).getAllNotifications().size() + " shown");
	}
}
