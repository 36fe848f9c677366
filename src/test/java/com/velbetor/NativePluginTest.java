/*
 * Runs Robolectric tests of NativePlugin, the calls Unity scripts make, each against a
 * MainActivity built before the test. Results sent back to Unity are read from the log, because
 * UnityPlayer.UnitySendMessage logs each one under the tag UnitySendMessage as
 * object.method(message). The helpers idle the main looper first, so work the plugin posted has
 * run. Other checks read Robolectric shadows of the dialogs, toasts, settings, clipboard, alarm,
 * activity and notification services the tests drive.
 */
package com.velbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NativePluginTest {
	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own plugin.
	 */
	private final NativePlugin plugin = new NativePlugin();
	private MainActivity activity;

	@Before
	public void startActivity() {
		// As MainActivityTest checks, this leaves UnityPlayer.currentActivity set to the new
		// activity, which the plugin's calls are expected to use.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Idles first so callbacks the plugin posted have sent their messages; the exact-list
	 * assertions below rely on the list holding only this test's messages, in order.
	 */
	private static List<String> unityMessages() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag("UnitySendMessage").stream().map(l -> l.msg).toList();
	}

	/**
	 * Throws if no message was sent yet.
	 */
	private static String lastUnityMessage() {
		List<String> messages = unityMessages();
		return messages.get(messages.size() - 1);
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp-mdpi")
	public void resolutionPacksWidthAndHeight() {
		// Width goes in the high 16 bits and height in the low 16: 1080 << 16 is 70778880, and
		// adding 1920 gives 70780800.
		assertEquals((1080 << 16) | 1920, plugin.GetResolution());
	}

	@Test
	public void messageBoxButtonsAnswerWithIdAndNullTextLeavesButtonOff() {
		plugin.ShowMessageBox("7", "Title", "Message", "Yes", "No");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Message", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("NativeHandler.OnMessageBoxPossitive(7)", lastUnityMessage());

		// A null button text is expected to hide that button; the id string comes back unchanged
		// inside the callback.
		plugin.ShowMessageBox("8", "Title", "Message", null, "No");
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("NativeHandler.OnMessageBoxNegative(8)", lastUnityMessage());
	}

	@Test
	public void toastShowsTextLong() {
		plugin.Toast("Big win");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Big win", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void deviceUniqueIdComesFromAndroidId() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		String id = plugin.GetDeviceUniqueID();
		// Expected to be the name-based UUID of the ANDROID_ID bytes and the same on repeated
		// calls, yet to change once the setting changes, so nothing is cached.
		assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes()).toString(), id);
		assertEquals(id, plugin.GetDeviceUniqueID());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
		assertFalse(id.equals(plugin.GetDeviceUniqueID()));
	}

	@Test
	public void adIdReachesCallerOrFails() throws Exception {
		// Makes AsyncTask background work run inline on this thread, so the ID lookup is finished
		// before the assertion.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		plugin.GetAdId("Ads", "OnAdId");
		// AdvertisingIdClient returns one Info made once per run, so this is the same ID the
		// plugin got.
		String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
		assertEquals("Ads.OnAdId(" + id + ")", lastUnityMessage());

		// With no current activity the same callback is expected to receive fail instead of an ID.
		UnityPlayer.currentActivity = null;
		plugin.GetAdId("Ads", "OnAdId");
		assertEquals(List.of("Ads.OnAdId(" + id + ")", "Ads.OnAdId(fail)"), unityMessages());
	}

	@Test
	public void javaScriptCallIsRelayed() {
		plugin.OnJavaScriptInterfaceCall("{\"bet\":5}");
		assertEquals("NativeHandler.OnJavaScriptInterfaceCall({\"bet\":5})", lastUnityMessage());
	}

	@Test
	public void memoryFiguresComeFromActivityManager() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = 4000;
		info.availMem = 1500;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		assertEquals(4000, plugin.GetTotalMemory());
		assertEquals(1500, plugin.GetAvailMemory());
	}

	@Test
	public void storagePermissionIsAskedOnlyUntilGrantedAndAnswered() {
		// While the permission is held, RequestPermission is expected to ask nothing, so no
		// request is recorded.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(NativePlugin.HasPermission());
		NativePlugin.RequestPermission();
		assertNull(shadowOf(activity).getLastRequestedPermission());

		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertFalse(NativePlugin.HasPermission());
		NativePlugin.RequestPermission();
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked));
		int code = shadowOf(activity).getLastRequestedPermission().requestCode;
		// A grant answers OnAllow; a denial and an empty result, as when the request is
		// interrupted, both answer OnDeny.
		activity.onRequestPermissionsResult(code, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		activity.onRequestPermissionsResult(code, asked, new int[] { PackageManager.PERMISSION_DENIED });
		activity.onRequestPermissionsResult(code, new String[0], new int[0]);
		assertEquals(List.of("cNativeAndroid.OnAllow()", "cNativeAndroid.OnDeny()", "cNativeAndroid.OnDeny()"), unityMessages());
	}

	@Test
	public void clipboardCopiesPlainTextOnly() {
		// An empty clipboard reads as an empty string, not null.
		assertEquals("", NativePlugin.GetText());
		NativePlugin.SetText("JACKPOT-42");
		// Idled before reading, so a clipboard write posted to the main thread has happened.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("JACKPOT-42", NativePlugin.GetText());
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newHtmlText("html", "win", "<b>win</b>"));
		// An HTML clip that also carries the text win still reads as empty, so only plain-text
		// clips are returned.
		assertEquals("", NativePlugin.GetText());
	}

	@Test
	public void notificationIsShownWhenDueUnlessCancelledAndCleared() {
		plugin.SetNotification(1, 3600, "Bonus", "Free spins", "Ticker", android.R.drawable.star_on, 0, 1,
				Notification.CATEGORY_REMINDER, "Daily spins are ready", "daily");
		plugin.SetNotification(2, 7200, "Later", "Text", "Ticker", android.R.drawable.star_on, 0, 0,
				Notification.CATEGORY_REMINDER, "Later", "later");
		// Cancelling id 2 removes its alarm and leaves only the alarm for id 1.
		plugin.CancelPendingNotification(2);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// The delay is in seconds on the elapsed-realtime clock: 3600 s is expected to trigger at
		// 3600000 ms.
		assertEquals(3600_000L, alarm.getTriggerAtMs());

		// Firing delivers the alarm's PendingIntent; idling lets what it starts post the
		// notification under id 1.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(1);
		assertEquals("Bonus", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Free spins", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Ticker", shown.tickerText);
		assertEquals(Notification.CATEGORY_REMINDER, shown.category);
		assertEquals("Daily spins are ready", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(android.R.drawable.star_on, shown.getSmallIcon().getResId());
		assertTrue(manager.getNotificationChannel(shown.getChannelId()).shouldVibrate());
		// Tapping the notification is expected to reopen MainActivity with the last
		// SetNotification argument as the key extra.
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("daily", open.getStringExtra("key"));

		// Expected to leave no notification showing.
		plugin.ClearShowingNotification();
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
