package cn.pritenix.app.module.play.timing;

import com.smart.smartutils.model.ConfigItem;

/**
 * Holds one ConfigItem and sends it through the activity's sender only when run.
 */
class FirstTimeSetRunnable implements Runnable {
    final FirstTimeSetActivity activity;
    final ConfigItem sendTask;

    FirstTimeSetRunnable(FirstTimeSetActivity activity, ConfigItem sendTask) {
        this.activity = activity;
        this.sendTask = sendTask;
    }

    @Override
    public void run() {
        activity.helper.watchDao.insertUuid(sendTask);
    }
}
