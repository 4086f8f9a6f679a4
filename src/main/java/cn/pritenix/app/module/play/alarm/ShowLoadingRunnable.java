/*
 * Gives the alarm list's loading dialog its loading layout. The list screen posts it to its
 * handler with a 500 ms delay.
 */
package cn.pritenix.app.module.play.alarm;

import cn.pritenix.app.R;

class ShowLoadingRunnable implements Runnable {
	final AlarmEventActivity activity;

	ShowLoadingRunnable(AlarmEventActivity alarmEventActivity) {
		this.activity = alarmEventActivity;
	}

	@Override
	public void run() {
		activity.loadingDialog.setContentView(R.layout.dialog_loding_sport_data);
	}
}
