package cn.pritenix.app.module.play.timing;

import android.util.Log;

import cn.pritenix.app.compat.VersionCompat;

class SendWatchTimeTask implements Runnable {
    final SyncWatchTimeTask task;
    final int hour, min, sec;
    SendWatchTimeTask(SyncWatchTimeTask task, int hour, int min, int sec) {
        this.task = task; this.hour = hour; this.min = min; this.sec = sec;
    }
    @Override public void run() {
        // Mode STATE_SET_SEC sends a record with the current time and the chosen hands. Other modes
        // send only the current time as world time.
        if (TimeActivity.STATE_SET_SEC == task.activity.mode) {
            VersionCompat.syncRecord(task.activity.bleService, task.activity.getCurrentTime(), hour, min, sec);
            Log.e("Bo123", "----------------------发送时间给手表-");
        } else {
            task.activity.bleService.syncWorldTime(task.activity.getCurrentTime());
            Log.e("Bo123", "----------------------发送时间给手表+");
        }
    }
}
