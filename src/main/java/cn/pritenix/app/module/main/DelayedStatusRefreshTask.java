package cn.pritenix.app.module.main;

/**
 * Runnable that MainActivity.onCreate posts with a 500 ms delay to refresh the connection title.
 */
class DelayedStatusRefreshTask implements Runnable {

    final MainActivity activity;

    DelayedStatusRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshConnectionStatus();
    }

}
