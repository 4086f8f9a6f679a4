/*
 * Runs on the worker thread that SleepDayLoader.loadDay starts. It fills the loader's lists with
 * the records for the requested day and for the day before. When both lists are empty it posts an
 * empty-data notice, and it then always runs the loader's processing.
 */
package cn.pritenix.app.module.day;

import android.content.Context;

import com.smart.smartutils.config.DataManager;

import java.util.Date;

class DayLoadTask implements Runnable {
    final SleepDayLoader owner;
    final Context context;
    final Date day;
    final String deviceId;
    DayLoadTask(SleepDayLoader loader, Context context, Date day, String deviceId) {
        this.owner=loader;
        this.context=context;
        this.day=day;
        this.deviceId=deviceId;
    }

    @Override
    public void run() {
        this.owner.dayRecords = DataManager.getInstance(context).getRecordsByDate(day, deviceId);
        // This changes only the task's own clone of the date. Date normalises day 0, so the first
        // of a month becomes the last day of the month before.
        day.setDate(day.getDate() - 1);
        this.owner.prevDayRecords = DataManager.getInstance(context).getRecordsByDate(day, deviceId);
        if (this.owner.dayRecords.size() == 0 && this.owner.prevDayRecords.size() == 0) {
            if (this.owner.listener != null) {
                this.owner.handler.post(new EmptyDataNotifier(this));
            }
        }
        owner.processRecords();
    }
}
