/*
 * Runnable that, when run, asks the held SystemSetActivity2 to refresh its version rows.
 */
package cn.pritenix.app.module.person.ota;

class UpdateCheckTask implements Runnable {
    final SystemSetActivity2 activity;

    UpdateCheckTask(SystemSetActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshVersionItems();
    }
}
