/*
 * Dismisses the alarm list's loading dialog through dismissSafely when the Timer fires, on the
 * Timer's thread.
 */
package cn.pritenix.app.module.play.alarm;

import java.util.TimerTask;

class HideLoadingTimerTask extends TimerTask {
	final AlarmEventActivity activity;
	HideLoadingTimerTask(AlarmEventActivity alarmEventActivity) {
		activity = alarmEventActivity;
	}

	@Override
	public void run() {
		activity.loadingDialog.dismissSafely();
	}
}
