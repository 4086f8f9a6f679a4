package cn.pritenix.app.module.play.timing;

import android.os.Handler;
import android.os.Message;

import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.Logger;

import java.util.Date;

class TimeSetHandlerCallback implements Handler.Callback {
    final TimeTwoSetActivity activity;
    TimeSetHandlerCallback(TimeTwoSetActivity activity) { this.activity = activity; }

    @Override
    public boolean handleMessage(Message msg) {
        // MSG_TICK only logs the tick date from ClockTickTask. 112 sends the current date as
        // world time. 113 sends the stored watch hour, minute and second. Other codes are ignored
        // but still count as handled.
        switch (msg.what) {
            case TimeTwoSetActivity.MSG_TICK:
                Date date = (Date) msg.obj;
                Logger.log("TimeSetActivity2", "" + DateUtils2.formatMonthDayTime(date));
                break;
            case 112:
                activity.bleService.syncWorldTime(activity.currentDate());
                break;
            case 113:
                activity.bleService.toUpdateWatchTime(activity.watchHour, activity.watchMinute, activity.watchSecond);
                break;
            default:
                break;
        }
        return true;
    }
}
