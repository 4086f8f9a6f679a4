/*
 * Fires one second after a capture and posts the unmute to the given handler's thread.
 */
package cn.pritenix.app.module.play.camera;

import android.os.Handler;

import java.util.TimerTask;

class MuteResetTask extends TimerTask {
	final CameraActivity activity;
	final Handler handler;

	MuteResetTask(CameraActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;

	}

	@Override
	public void run() {
		handler.post(new UnmuteRunnable(this));
	}
}
