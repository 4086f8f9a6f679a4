/*
 * Cancels the held FirmwareDownloadTask with cancel(true) whenever the dialog this listener is
 * registered on is cancelled.
 */
package cn.pritenix.app.util;

import android.content.DialogInterface;

class CancelListenerAdapter implements DialogInterface.OnCancelListener {
   final FirmwareDownloadTask task;

   CancelListenerAdapter(FirmwareDownloadTask task) {
      this.task = task;
   }

   public void onCancel(DialogInterface dialog) {
      this.task.cancel(true);
   }
}
