/*
 * Stand-in for Unity's player (the engine is not on any registry): a plain View that the activity
 * shows, and the bridge to Unity scripts, which here only logs each message it would deliver.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
		if (context instanceof Activity)
			currentActivity = (Activity) context;
	}

	public static void UnitySendMessage(String obj, String method, String msg) {
		Log.i("UnitySendMessage", obj + "." + method + "(" + msg + ")");
	}

	public void quit() {
		Log.i("UnityPlayer", "quit");
	}
}
