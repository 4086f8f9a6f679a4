/*
 * Unmutes the system stream that startCapture muted; it runs on the handler thread that
 * MuteResetTask posts to.
 */
package cn.pritenix.app.module.play.camera;

import android.content.Context;
import android.media.AudioManager;

class UnmuteRunnable implements Runnable {
	final MuteResetTask timerTask;

	UnmuteRunnable(MuteResetTask muteResetTask) {
		this.timerTask = muteResetTask;
	}

	@Override
	public void run() {
		AudioManager audio = (AudioManager) timerTask.activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamMute(AudioManager.STREAM_SYSTEM, false);
	}

}
