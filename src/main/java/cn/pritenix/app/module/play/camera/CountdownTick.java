/*
 * One countdown step, run on the main thread: while seconds remain it shows the current value with
 * a blink and lowers it; at zero it hides the countdown views, requests the capture and cancels
 * its timer task.
 */
package cn.pritenix.app.module.play.camera;

import android.view.View;

class CountdownTick implements Runnable {
	final CameraActivity.CountdownTask task;

	CountdownTick(CameraActivity.CountdownTask countdownTask) {
		this.task = countdownTask;
	}

	@Override
	public void run() {
		if (task.remainingSeconds >= 1) {
			task.activityRef.get().countdownText.setVisibility(View.VISIBLE);
			task.activityRef.get().countdownText.setText("" + task.remainingSeconds--);
			task.activityRef.get().countdownText.startAnimation(CameraActivity.blinkAnimation);
		} else {
			task.activityRef.get().countdownText.setVisibility(View.GONE);
			task.activityRef.get().timeContainer.setVisibility(View.GONE);
			// 拍照
			task.activityRef.get().handler.sendEmptyMessage(CameraActivity.MSG_CAPTURE);
			task.cancel();
		}
	}
}
