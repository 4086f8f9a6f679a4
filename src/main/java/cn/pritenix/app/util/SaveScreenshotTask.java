/*
 * Writes a captured bitmap as a PNG into a folder on external storage, off the main thread. It
 * then posts NotifySavedTask to the owning ScreenshotHelper's handler, so onSaved runs on that
 * handler's thread. Exceptions during the save are caught and ignored.
 */
package cn.pritenix.app.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截屏存储任务
 */

class SaveScreenshotTask implements Runnable {
   final Bitmap bitmap;
   final String dirName;
   final ScreenshotHelper owner;
   final View view;

   SaveScreenshotTask(ScreenshotHelper owner, Bitmap bitmap, String dirName, View view) {
      this.owner = owner;
      this.bitmap = bitmap;
      this.dirName = dirName;
      this.view = view;
   }

   /**
    * Writes <external storage>/<dirName>/screen.png and overwrites any existing file. Nothing is
    * written when storage is not mounted.
    */
   public void run() {
      // A null bitmap skips both the save and the onSaved callback.
      if (this.bitmap != null) {
         try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
               String path = Environment.getExternalStorageDirectory().getPath();
               File file = new File(path + File.separator + this.dirName);
               // dirName is used as a directory, and the image always goes inside it.
               if (!file.exists()) {
                  file.mkdirs();
               }

               FileOutputStream fos = null;
               file = new File(path + File.separator + this.dirName + File.separator + "screen.png");
               if (!file.exists()) {
                  file.createNewFile();
               }

                fos = new FileOutputStream(file);
               if (fos != null) {
                  // PNG is lossless, so the quality value 90 has no effect on the output.
                  this.bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                  fos.close();
               }
            }
         } catch (Exception e) {
         }
         // Runs whether the file was written or not, including when storage is not mounted, so
         // onSaved cannot tell success from failure.
         if (this.owner.listener != null) {
            this.owner.handler.post(new NotifySavedTask(this));
         }

      }
   }
}
