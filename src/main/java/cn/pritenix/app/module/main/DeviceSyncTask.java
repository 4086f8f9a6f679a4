package cn.pritenix.app.module.main;

/**
 * Runnable posted 25 seconds after BLE service discovery succeeds, so that syncDeviceInfo runs on
 * the main handler.
 */
class DeviceSyncTask implements Runnable {

    final MainActivity activity;

    DeviceSyncTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.syncDeviceInfo();
    }

}
