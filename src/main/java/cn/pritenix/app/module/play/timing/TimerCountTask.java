package cn.pritenix.app.module.play.timing;

import com.smart.smartutils.log.Logger;

import java.util.TimerTask;

class TimerCountTask extends TimerTask {
    final TimeTwoSetActivity activity;
    TimerCountTask(TimeTwoSetActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        if (activity.bleService != null) {
            // Sends toStopWatchTime and counts up on each run. Once the count reaches 20 it
            // finishes the activity. Without a BLE service it cancels the sync timer instead.
            if (activity.counter >= 20) {
                activity.finish();
            } else {
                activity.bleService.toStopWatchTime();
                activity.counter++;
                Logger.log("TimeSetActivity2 sendTimerCount " + activity.counter);
            }
        } else {
            activity.cancelSyncTimer();
        }
    }
}
