/*
 * Opens the lock activity each time the screen turns off. A receiver for screen-off broadcasts is
 * registered in onCreate. Clients binding to the service get a binder that returns the service
 * instance.
 */
package com.smart.smartutils.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class LockService extends Service {
	private final LocalBinder binder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter mScreenOffFilter = new IntentFilter();
		mScreenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(new ScreenOffReceiver(), mScreenOffFilter);
		Log.w("ARZE", "run-------------------->111111111111111111");

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Clients in the same process cast the binder from onBind and call getService to reach this
	 * instance.
	 */
	public class LocalBinder extends Binder {
		public LockService getService() {
			return LockService.this;
		}
	}

	private class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w("ARZE", "run-------------------->999999999999");
			Intent mIntent = new Intent();
			// A non-activity context needs NEW_TASK to start an activity, and EXCLUDE_FROM_RECENTS
			// keeps the lock screen out of the recents list.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			mIntent.setClass(context, LockActivity.class);
			context.getApplicationContext().startActivity(mIntent);
		}
	}

}
