/*
 * Stand-in for Firebase's Unity messaging service (not served): logs the intent it is started
 * with, then stops itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MessageForwardingService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("MessageForwardingService", intent.getAction() + " data=" + intent.getData()
				+ " extras=" + intent.getExtras());
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
