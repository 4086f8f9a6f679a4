/*
 * Main-thread step that passes a loaded thumbnail to the activity, which ignores null.
 */
package cn.pritenix.app.module.play.camera;

import android.graphics.Bitmap;

class ThumbnailUpdater implements Runnable {
	final ThumbnailLoader loader;
	final Bitmap bitmap;

	ThumbnailUpdater(ThumbnailLoader thumbnailLoader, Bitmap bitmap) {
		this.loader = thumbnailLoader;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		loader.activity.showThumbnail(bitmap);
	}
}
