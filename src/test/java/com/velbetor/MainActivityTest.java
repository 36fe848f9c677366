/*
 * Runs Robolectric tests of the launcher activity. Each test starts MainActivity through the
 * package's own launcher intent. One test checks that Unity's player is bound to the activity with
 * the screen kept on, and the other that a new intent is handed on as a push receive.
 */
package com.velbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The assert fails early if the manifest's launcher is not MainActivity; setup() then runs the
	 * activity through create and resume, so the player and window flags exist.
	 */
	private ActivityController<MainActivity> launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	@Test
	public void launcherStartsUnityPlayerWithScreenKeptOn() {
		MainActivity activity = launch().get();
		// UnityPlayer's constructor stores the activity it is built with, so this shows the player
		// was made with this activity.
		assertSame(activity, UnityPlayer.currentActivity);
		int flags = activity.getWindow().getAttributes().flags;
		assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void newIntentIsForwardedAsPushReceive() {
		ActivityController<MainActivity> controller = launch();
		Uri data = Uri.parse("jackpotslot://push");
		controller.newIntent(new Intent().setData(data).putExtra("gcm.message_id", "m1"));

		// The activity's shadow records each startService call; the assertions expect the action,
		// data and message-id extra to be carried over from the new intent.
		Intent started = shadowOf(controller.get()).getNextStartedService();
		assertEquals(MessageForwardingService.class.getName(), started.getComponent().getClassName());
		assertEquals("com.google.android.c2dm.intent.RECEIVE", started.getAction());
		assertEquals(data, started.getData());
		assertEquals("m1", started.getStringExtra("gcm.message_id"));
	}
}
