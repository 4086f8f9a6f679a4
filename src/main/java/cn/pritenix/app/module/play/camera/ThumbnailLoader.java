/*
 * Worker job: if the latest image path exists, it decodes a downsampled bitmap and posts it to the
 * activity's handler.
 */
package cn.pritenix.app.module.play.camera;

import android.graphics.Bitmap;

class ThumbnailLoader implements Runnable {
	final CameraActivity activity;

	ThumbnailLoader(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String imagePath = PhotoUtil.getLatestImagePath();

		if (imagePath != null && activity.fileExists(imagePath) ) {

			Bitmap thumbnail = PhotoUtil.decodeSampledBitmap(imagePath, 150, 200);

			activity.handler.post(new ThumbnailUpdater(this, thumbnail));
		}
	}
}
