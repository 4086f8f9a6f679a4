package cn.pritenix.app.module.main;

/**
 * Runnable that MainActivity posts 25 seconds after the BLE service connects, to run
 * syncDeviceInfo.
 */
class DelayedDeviceSyncTask implements Runnable {

    final MainActivity activity;

    DelayedDeviceSyncTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.syncDeviceInfo();
    }

}
