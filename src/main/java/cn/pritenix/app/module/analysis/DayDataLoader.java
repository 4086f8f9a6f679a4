/*
 * Fills the month grid's past-day cells with step and sleep progress, running off the UI thread.
 * It first finds the selected cell in monthItems and counts the blank cells up to it, then walks
 * backward one calendar day per real cell before it. For each day it loads the step total and
 * sleep hours and wraps them with the user's targets in an AnaProgressBean. It posts each cell
 * write and then one adapter refresh to the fragment's handler.
 */
package cn.pritenix.app.module.analysis;

import cn.pritenix.app.bean.AnaProgressBean;
import cn.pritenix.app.bean.SleepRecord;
import cn.pritenix.app.bean.SleepSummaryBean;
import cn.pritenix.app.bean.SportRecord;
import cn.pritenix.app.util.HourlyStatsBuilder;

import com.smart.smartutils.config.DataManager;
import com.smart.smartutils.config.WatchSettings;

import java.util.Date;

class DayDataLoader implements Runnable {
    final AnalysisFragment fragment;

    DayDataLoader(AnalysisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // If no cell is selected, todayIndex stays 0 and the day loop below runs zero times.
        int todayIndex = 0;
        int skiped = 0;
        for (int i = 0; i < fragment.monthItems.size(); i++) {
            SleepRecord current = fragment.monthItems.get(i);
            if (current.isBlank()) {
                skiped++;
            }
            if (current.isSelected()) {
                todayIndex = i;
                break;
            }
        }

        Date date = new Date();
        // Runs once per real day before the selected cell, for example 3 leading blanks and the
        // selected cell at index 10 give 7 iterations.
        for (int i = 0; i < todayIndex - skiped; i++) {
            // The date is decremented before loading, so the first pass reads yesterday; day 0
            // rolls leniently into the previous month's last day.
            date.setDate(date.getDate() - 1);
            SportRecord record = HourlyStatsBuilder.buildHourlyStats(DataManager.getInstance(fragment.getActivity()).getRecordsByDate(date, WatchSettings.getInstance().getDeviceBeforeUuid()), true);
            SleepSummaryBean item = fragment.dayDataProvider.loadDay(fragment.getActivity(),date, WatchSettings.getInstance().getDeviceBeforeUuid());
            final AnaProgressBean bean = new AnaProgressBean(record.getTotalSteps(), WatchSettings.getInstance().getUserStepTarget(),
                    item.getTotalSleepHours(), WatchSettings.getInstance().getUserSleepTarget()/60f);
            // Walks left from the cell before the selected one; in the example above pos goes 9,
            // 8, … 3 while the date goes back 1 to 7 days.
            int pos = todayIndex - (i + 1);
            if (pos < 0 || pos >= fragment.monthItems.size())
                continue;
            final SleepRecord cell = fragment.monthItems.get(pos);
            // Applied on the UI thread. The adapter is notified only once, after the loop.
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    cell.setProgress(bean);//将数据传入adapter中
                }
            });
        }
        // Posted after every cell write, and the handler runs posts in order, so the refresh sees
        // all the progress values.
        fragment.handler.post(fragment.new NotifyMonthAdapter());
    }
}
