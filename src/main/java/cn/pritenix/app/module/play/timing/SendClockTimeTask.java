/*
 * Sends the hour, minute and second fixed at construction to the watch through
 * VersionCompat.sendHandTime, using the sync task's BLE service.
 */
package cn.pritenix.app.module.play.timing;

import cn.pritenix.app.compat.VersionCompat;

class SendClockTimeTask implements Runnable {
    final SyncWatchTimeTask task;
    final int hour, min, sec;
    SendClockTimeTask(SyncWatchTimeTask task, int hour, int min, int sec) {
        this.task = task; this.hour = hour; this.min = min; this.sec = sec;
    }
    @Override public void run() { VersionCompat.sendHandTime(task.activity.bleService, hour, min, sec); }
}
