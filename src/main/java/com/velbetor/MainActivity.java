/*
 * Hosts the Unity player as the app's activity and provides static helpers that NativePlugin calls
 * on behalf of Unity scripts. Intents delivered to the already running activity are repackaged as
 * push RECEIVE intents and passed to Firebase's MessageForwardingService. The advertising ID is
 * fetched on a background thread and sent back to a Unity object and method kept in static fields.
 * The storage permission result is reported to the cNativeAndroid object. Memory figures are read
 * through UnityPlayer.currentActivity, so they need a live Unity activity.
 */
package com.velbetor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.UUID;

public class MainActivity extends UnityPlayerActivity {
	public static boolean DEBUG = false;
	public static String mRegistrationId = "";
	/**
	 * Reply target for getADID, overwritten on every call and read only when a reply is sent, so
	 * replies always go to the most recent caller's object and method.
	 */
	public static String unityObjName = "";
	public static String unityRefName = "";
	public static final int CLOSE_BANNER_REQUEST_CODE = 1000;
	public static final int PROMOTION_BANNER_REQUEST_CODE = 1001;
	public static final int CS_CENTER_REQUEST_CODE = 1002;
	public static final int CLOSE_MAP_VIEW_ACTIVITY_CODE = 2000;

	public String TAG = "Unity";

	@Override
	protected void onNewIntent(Intent intent) {
		// Copies the incoming intent's extras and data URI into a RECEIVE action intent, so any
		// push payload it carries reaches Firebase messaging instead of being handled by the
		// activity; setIntent is never called, so getIntent() keeps the original launch intent.
		Intent pushIntent = new Intent(this, MessageForwardingService.class);
		pushIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
		pushIntent.putExtras(intent);
		pushIntent.setData(intent.getData());
		startService(pushIntent);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		Log.d("Unity", "MainActivity onCreate");

		// A player still held in the inherited field is quit and cleared before super.onCreate, so
		// the superclass starts from an empty field.
		if (mUnityPlayer != null) {
			mUnityPlayer.quit();
			mUnityPlayer = null;
		}

		super.onCreate(bundle);

		// The display stays on while this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// update adid
	public static void getADID(String objName, String refName) {
		// getAdvertisingIdInfo blocks, so it runs in doInBackground; onPostExecute then sends the
		// resulting string to objName.refName on the UI thread.
		unityObjName = objName;
		unityRefName = refName;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				AdvertisingIdClient.Info idInfo = null;
				try {
					idInfo = AdvertisingIdClient
							.getAdvertisingIdInfo(UnityPlayer.currentActivity
									.getApplicationContext());
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();

				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed lookup leaves idInfo null, so getId throws and is caught below, and
				// "fail" is returned for onPostExecute to send as the one reply.
				String id = null;
				try {
					id = idInfo.getId();
				} catch (Exception e) {
					id = "fail";
					e.printStackTrace();
				}
				return id;
			}

			@Override
			protected void onPostExecute(String s) {
				UnityPlayer.UnitySendMessage(unityObjName, unityRefName, s);
				Log.d("Unity", "idinfo : " + s);
			}
		}.execute();
	}

	// Permission.
	final int APP_PERMISSION_STORAGE_ALL = 10000;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {

		// Must equal the code NativePlugin.RequestPermission sends (10000), and only
		// grantResults[0] is checked because exactly one permission is requested there; an empty
		// result array counts as a denial.
		if (requestCode == APP_PERMISSION_STORAGE_ALL) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				UnityPlayer.UnitySendMessage("cNativeAndroid", "OnAllow", "");
			} else {
				// 사용자가 승낙하지 않음
				UnityPlayer.UnitySendMessage("cNativeAndroid", "OnDeny", "");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Total device RAM in bytes, read from a freshly filled MemoryInfo on each call.
	 */
	public static long GetTotalMemory() {
		ActivityManager actManager = (ActivityManager) UnityPlayer.currentActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		return memInfo.totalMem;
	}

	/**
	 * Memory currently available to the system in bytes, from the same kind of query as
	 * GetTotalMemory.
	 */
	public static long GetAvailMemory() {
		ActivityManager actManager = (ActivityManager) UnityPlayer.currentActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		return memInfo.availMem;
	}

	public static String getUUID() {
		String androidId = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
	}
}
