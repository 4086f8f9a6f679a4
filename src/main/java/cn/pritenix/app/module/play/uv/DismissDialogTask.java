/*
 * Posted 2500 ms after the loading dialog shows, it only sends msgDismiss to delayHandler, whose
 * callback does the closing.
 */
package cn.pritenix.app.module.play.uv;

class DismissDialogTask implements Runnable {
    final UVActivity activity;
    DismissDialogTask(UVActivity activity) { this.activity = activity; }
    // msgDismiss closes the loading dialog
    @Override public void run() { activity.delayHandler.sendEmptyMessage(UVActivity.msgDismiss); }
}
