/*
 * Runs on the looper of the thread that called DataOperator.scheduleLoad, after its 200 ms delay.
 * It reads the stored records for currentDate, rebuilds the hourly totals into dailySummary, may
 * lift currentStep to the stored total, then redraws through refreshViews.
 */
package cn.pritenix.app.module.day;

import cn.pritenix.app.util.HourlyStatsBuilder;
import com.smart.smartutils.config.DataManager;
import com.smart.smartutils.config.WatchSettings;

class DataLoader implements Runnable {
    final DataOperator owner;

    DataLoader(DataOperator dataOperator) {
        owner = dataOperator;
    }

    @Override
    public void run() {
        owner.dayDataList = DataManager.getInstance(owner.activity).getRecordsByDateAndType(owner.currentDate, WatchSettings.getInstance().getDeviceBeforeUuid(), 2);
        owner.dailySummary = HourlyStatsBuilder.buildHourlyStats(owner.dayDataList, true);
        // Example: currentStep -1 with 4200 stored for today becomes 4200. A live count above the
        // stored total is kept.
        if (owner.dailySummary.getTotalSteps() >= owner.currentStep && owner.isToday()) {
            owner.currentStep = owner.dailySummary.getTotalSteps();
        }
        owner.refreshViews();
    }

}
