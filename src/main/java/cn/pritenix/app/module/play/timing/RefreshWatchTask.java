/*
 * Calls toOutStopWatchTime on the BLE service of the sync task's activity.
 */
package cn.pritenix.app.module.play.timing;

class RefreshWatchTask implements Runnable {
    final SyncWatchTimeTask syncTask;
    RefreshWatchTask(SyncWatchTimeTask syncTask) { this.syncTask = syncTask; }
    @Override public void run() { syncTask.activity.bleService.toOutStopWatchTime(); }
}
