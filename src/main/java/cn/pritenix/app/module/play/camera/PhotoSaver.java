/*
 * Worker job for a captured photo: it first allows a new capture, then writes the JPEG under a
 * millisecond-timestamp file name.
 */
package cn.pritenix.app.module.play.camera;

class PhotoSaver implements Runnable {
	final CameraActivity.PhotoCallback callback;

	final byte[] data;

	PhotoSaver(CameraActivity.PhotoCallback photoCallback, byte[] data) {
		this.callback = photoCallback;
		this.data = data;
	}

	@Override
	public void run() {
		// 拍照结束
		callback.activity.handler.sendEmptyMessage(CameraActivity.MSG_RESET_CAPTURING);

		PhotoUtil.saveJpeg(callback.activity, data, System.currentTimeMillis() + ".jpeg");
	}

}
