/*
 * Runs camera steps on the activity's main thread: MSG_CAPTURE takes the picture and schedules the
 * unmute, MSG_RESET_CAPTURING lets a new capture start, and MSG_CLOSE_DIALOG finishes the activity
 * when the error dialog is showing.
 */
package cn.pritenix.app.module.play.camera;

import android.os.Handler;
import android.os.Message;

class CameraHandler extends Handler {
	final CameraActivity activity;

	CameraHandler(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			// 拍照
			case CameraActivity.MSG_CAPTURE:
				// capturing stays true here; PhotoSaver clears it once the picture data arrives.
				activity.cameraController.takePicture(
						activity,
						activity.new EmptyShutterCallback(),
						null,
						activity.new PhotoCallback());

				if (activity.muteOnCapture) {
					activity.scheduleUnmute();
				}
				break;
			// 拍照结束
			case CameraActivity.MSG_RESET_CAPTURING:
				activity.capturing = false;
				break;
			// 关闭对话框
			case CameraActivity.MSG_CLOSE_DIALOG:
				if (activity.errorDialog.isShowing()) {
					activity.errorDialog.dismiss();
					activity.finish();
				}
				break;
		}
	}

}
