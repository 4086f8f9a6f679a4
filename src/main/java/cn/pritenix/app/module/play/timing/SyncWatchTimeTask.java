package cn.pritenix.app.module.play.timing;

/**
 * Stops the running timers, then sends the clock's current hand time to the watch.
 */
class SyncWatchTimeTask implements Runnable {
    final TimeActivity activity;
    SyncWatchTimeTask(TimeActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        // Cancel the sync task and both timers before sending, so none of them fires while the new
        // time goes out.
        if (activity.syncTask != null) activity.syncTask.cancel();
        if (activity.timer != null) activity.timer.cancel();
        if (activity.pollTimer != null) activity.pollTimer.cancel();

        int hour = activity.clockView.hands.hour;
        int min = activity.clockView.hands.minute;
        int sec = activity.clockView.hands.second;

        if (TimeActivity.STATE_SET_SEC == activity.mode) {
            activity.handler.post(new SendClockTimeTask(this, hour, min, sec));
        }

        // All tasks go to the same handler and run in post order, so in mode STATE_SET_SEC the
        // activity finishes only after both sends.
        activity.handler.post(new SendWatchTimeTask(this, hour, min, sec));
        activity.handler.post(new RefreshWatchTask(this));

        if (TimeActivity.STATE_SET_SEC == activity.mode) {
            activity.handler.post(new FinishActivityTask(this));
        }
    }
}
