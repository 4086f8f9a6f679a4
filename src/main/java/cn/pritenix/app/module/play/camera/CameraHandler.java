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
			case 1:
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
			case 2:
				activity.capturing = false;
				break;
			// 关闭对话框
			case 3:
				if (activity.errorDialog.isShowing()) {
					activity.errorDialog.dismiss();
					activity.finish();
				}
				break;
		}
	}

}
