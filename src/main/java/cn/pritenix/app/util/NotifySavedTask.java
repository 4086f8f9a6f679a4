/*
 * Calls the owner's onSaved with the task's view and bitmap, on the owner's handler.
 */
package cn.pritenix.app.util;

class NotifySavedTask implements Runnable {
   final SaveScreenshotTask task;

   NotifySavedTask(SaveScreenshotTask task) {
      this.task = task;
   }

   public void run() {
      task.owner.listener.onSaved(task.view, task.bitmap);
   }
}
