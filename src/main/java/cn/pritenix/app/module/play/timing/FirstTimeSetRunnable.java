package cn.pritenix.app.module.play.timing;

import com.smart.smartutils.model.ConfigItem;

/**
 * Holds one ConfigItem and stores it with watchDao.insertUuid only when run.
 */
class FirstTimeSetRunnable implements Runnable {
    final FirstTimeSetActivity activity;
    final ConfigItem uuidItem;

    FirstTimeSetRunnable(FirstTimeSetActivity activity, ConfigItem uuidItem) {
        this.activity = activity;
        this.uuidItem = uuidItem;
    }

    @Override
    public void run() {
        activity.helper.watchDao.insertUuid(uuidItem);
    }
}
