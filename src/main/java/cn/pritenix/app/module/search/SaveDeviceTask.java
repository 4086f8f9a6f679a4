/*
 * Run on a thread started by saveDevice, it inserts the ConfigItem holding the address through
 * watchDao, so later hasUuid lookups treat the device as known.
 */
package cn.pritenix.app.module.search;

import com.smart.smartutils.model.ConfigItem;

class SaveDeviceTask implements Runnable {

    final ConnectTipActivity activity;
    final ConfigItem configItem;

    SaveDeviceTask(ConnectTipActivity activity, ConfigItem configItem) {
        this.activity = activity;
        this.configItem = configItem;
    }

    @Override
    public void run() {
        activity.databaseHelper.watchDao.insertUuid(configItem);
    }
}
