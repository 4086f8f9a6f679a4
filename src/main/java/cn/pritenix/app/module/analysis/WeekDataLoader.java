/*
 * Builds one week of chart data off the UI thread for every date in the activity's weekDates.
 * Steps and sleep are each turned into a whole-number percentage of the user's target, collected
 * into two lists and stored on the activity. Message 1 then tells WeekHandler to draw them.
 */
package cn.pritenix.app.module.analysis;

import cn.pritenix.app.bean.ChartItemBean;
import cn.pritenix.app.bean.SleepSummaryBean;
import cn.pritenix.app.bean.SportRecord;
import cn.pritenix.app.util.HourlyStatsBuilder;

import com.smart.smartutils.config.DataManager;
import com.smart.smartutils.config.WatchSettings;

import java.util.ArrayList;
import java.util.List;

class WeekDataLoader implements Runnable {
    final WeekActivity activity;

    WeekDataLoader(WeekActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<ChartItemBean> weekStepsData = new ArrayList<>();
        List<ChartItemBean> weekSleepsData = new ArrayList<>();
        for (int i = 0; i < activity.weekDates.length; i++) {
            SportRecord record = HourlyStatsBuilder.buildHourlyStats(DataManager.getInstance(activity).getRecordsByDate(activity.weekDates[i], WatchSettings.getInstance().getDeviceBeforeUuid()), true);
            // Integer percent of the step target, truncated; 8,000 steps against a 10,000 target
            // gives 80, and values above the target exceed 100.
            ChartItemBean stepsItem = new ChartItemBean(record.getTotalSteps() * 100 / WatchSettings.getInstance().getUserStepTarget());
            weekStepsData.add(stepsItem);
            SleepSummaryBean sleepItem = activity.dayManager.loadDay(activity, activity.weekDates[i], WatchSettings.getInstance().getDeviceBeforeUuid());
            // Sleep hours as a percent of the target scaled by 1/60; a target of 480 gives 8
            // hours, so 6 hours plots as 75.
            int sleepY = (int) (sleepItem.getTotalSleepHours() * 100f / (WatchSettings.getInstance().getUserSleepTarget() / 60f));
            ChartItemBean sleepsItem = new ChartItemBean(sleepY);
            weekSleepsData.add(sleepsItem);
        }
        // The lists are published only after the loop completes, just before the message, so the
        // handler never sees a partly built week.
        activity.weekStepsData = weekStepsData;
        activity.weekSleepsData = weekSleepsData;
        activity.handler.sendEmptyMessage(1);
    }
}
