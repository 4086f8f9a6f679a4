package cn.pritenix.app.module.play.timing;

import android.os.Message;

import java.util.Date;
import java.util.TimerTask;

/**
 * Runs on the Timer thread and hands the current date to the handler as message MSG_TICK.
 */
class ClockTickTask extends TimerTask {
    final TimeTwoSetActivity activity;
    ClockTickTask(TimeTwoSetActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        Date now = activity.currentDate();
        Message msg = Message.obtain();
        msg.obj = now;
        msg.what = TimeTwoSetActivity.MSG_TICK;
        activity.handler.sendMessage(msg);
    }
}
