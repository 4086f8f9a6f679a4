/*
 * Captures a view's drawing cache into a bitmap copy and writes it as screen.png in a folder under
 * external storage; nothing is written when storage isn't mounted.
 */
package cn.pritenix.app.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * View截屏工具
 * 
 *
 */
public class ViewScreenshot {
	/**
	 * 缓存View 截图
	 */
	public static void saveScreenshot(View view, String shootPath, Bitmap shootBitmap) throws Exception {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap cacheBitmap = view.getDrawingCache();
		// The copy is taken before destroyDrawingCache, which frees the cached bitmap.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		view.destroyDrawingCache();

		FileOutputStream stream = null;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String shootPath_string = Environment.getExternalStorageDirectory().getPath();

				File file = new File(shootPath_string + File.separator + shootPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File photo = new File(shootPath_string + File.separator + shootPath + File.separator + "screen.png");
				if (!photo.exists()) {
					photo.createNewFile();
				}
				stream = new FileOutputStream(photo);
				if (stream != null) {
					// PNG is lossless, so the quality value 90 does not change the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
					stream.close();
				}
			}
		}
		catch (Exception e) {
			throw e;
		}
	}
}
