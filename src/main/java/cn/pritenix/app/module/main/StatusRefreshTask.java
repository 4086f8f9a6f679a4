package cn.pritenix.app.module.main;

/**
 * Runnable posted on every BLE state event so that refreshConnectionStatus updates the title on
 * the main thread.
 */
class StatusRefreshTask implements Runnable {

    final MainActivity activity;

    StatusRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshConnectionStatus();
    }

}
