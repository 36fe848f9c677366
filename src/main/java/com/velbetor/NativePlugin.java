/*
 * Gives Unity scripts a single Java object for native services: screen size, dialogs and toasts,
 * the clipboard, the storage permission, memory and advertising ID lookups, and local
 * notifications. Most calls delegate to MainActivity's static helpers or to
 * cLocalNotificationInfo, and every one reaches Android through UnityPlayer.currentActivity.
 * Dialog, toast and clipboard writes are posted with runOnUiThread, so those methods return before
 * the work is done. Results that cannot be returned directly come back later as UnitySendMessage
 * calls, to NativeHandler or to the caller's named object. The RequestPermission answer arrives in
 * MainActivity.onRequestPermissionsResult.
 */
package com.velbetor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class NativePlugin {

	public NativePlugin() {
	}

	// Packs the screen size as (width << 16) | height
	public int GetResolution() {
		DisplayMetrics dm = UnityPlayer.currentActivity
				.getApplicationContext().getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;

		// Each side is masked to 16 bits; for example, 1080x1920 gives (1080<<16)|1920 = 70780800,
		// and the caller recovers the sides with >>16 and &0xffff.
		return (w&0xffff)<<16|(h&0xffff);
	}

	/**
	 * A button whose text is null is left off the dialog. The id is echoed back so Unity can tell
	 * which dialog was answered, and closing the dialog without pressing a button sends nothing.
	 */
	public void ShowMessageBox(final String id, final String title,
							   final String message, final String okButtonText,
							   final String noButtonText) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						UnityPlayer.currentActivity);

				builder.setTitle(title);
				builder.setMessage(message);
				if (okButtonText != null) {
					builder.setPositiveButton(okButtonText,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									UnityPlayer
											.UnitySendMessage(
													"NativeHandler",
													"OnMessageBoxPossitive",
													id);
								}
							});
				}
				if (noButtonText != null) {
					builder.setNegativeButton(noButtonText,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									UnityPlayer.UnitySendMessage(
											"NativeHandler",
											"OnMessageBoxNegative", id);
								}

							});
				}
				builder.show();
			}
		});

	}

	public void Toast(final String text) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UnityPlayer.currentActivity, text,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	public String GetDeviceUniqueID() {
		return MainActivity.getUUID();
	}

	/**
	 * Returns immediately; the ID, or "fail", arrives later as a UnitySendMessage to
	 * objName.refName.
	 */
	public void GetAdId(String objName, String refName) {
		MainActivity.getADID(objName, refName);
	}

	/**
	 * Passes param unchanged to NativeHandler's OnJavaScriptInterfaceCall method.
	 */
	public void OnJavaScriptInterfaceCall(final String param) {
		UnityPlayer.UnitySendMessage("NativeHandler",
				"OnJavaScriptInterfaceCall", param);
	}

	public long GetTotalMemory() {
		return MainActivity.GetTotalMemory();
	}

	public long GetAvailMemory() {
		return MainActivity.GetAvailMemory();
	}

	// Permission query
	public static int APP_PERMISSION_STORAGE_ALL = 10000;

	/**
	 * Asks only when not already granted. The system shows its dialog asynchronously, and its
	 * outcome goes to MainActivity.onRequestPermissionsResult, whose own 10000 constant must stay
	 * equal to this field.
	 */
	public static void RequestPermission() {
		if (!NativePlugin.HasPermission()) {
			// Android 6.0 미만 버전은 그냥 접근가능하다.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				return;

			UnityPlayer.currentActivity.requestPermissions(
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					APP_PERMISSION_STORAGE_ALL);
		}
	}

	public static boolean HasPermission() {
		// Android 6.0 미만 버전은 그냥 접근가능하다.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		// Checked against the application context, so the answer reflects this app's own grant.
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		// 마쉬멜로 이상버전은 퍼미션을 명시적으로 받아야한다.
		int permissionCheck = context
				.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		return (permissionCheck == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * All arguments are passed through unchanged; this method adds no checks or conversions.
	 */
	public void SetNotification(int daysFromBoot, long triggerSecondsAtFromBoot,
						 String title, String text, String ticker,
						 int IconID, int SoundID, int Vibrate, String category,
						 String scrollingText, String key) {
		cLocalNotificationInfo.SetNotification(daysFromBoot, triggerSecondsAtFromBoot, title, text, ticker, IconID, SoundID, Vibrate, category, scrollingText, key);
	}

	public void CancelPendingNotification(int daysFromBoot) {
		cLocalNotificationInfo.CancelPendingNotification(daysFromBoot);
	}

	public void ClearShowingNotification() {
		cLocalNotificationInfo.ClearShowingNotifications();
	}

	/**
	 * Replaces the primary clip with a single plain-text item labelled "text_data"; the copy
	 * happens later on the UI thread.
	 */
	public static void SetText(final String message) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipData.Item item =  new ClipData.Item(message);
				String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
				ClipData cd = new ClipData(new ClipDescription("text_data",mimeTypes),item);
				ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(cd);
			}
		});

	}

	/**
	 * Runs on the calling thread and returns "" unless a primary clip exists and is declared plain
	 * text; only its first item is read.
	 */
	public static String GetText() {
		String value = "";
		ClipboardManager clipboard = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
		{
			value = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		}
		return value;
	}
}
