package cn.pritenix.app.view;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the timer thread and hands each tick to TimeSetView3's handler as message 1.
 */
class RefreshTimerTask extends TimerTask {
    RefreshTimerTask(final TimeSetView3 timeSetView) {
        this.timeSetView = timeSetView;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 0x01;
        timeSetView.handler.sendMessage(message);
    }

    private final TimeSetView3 timeSetView;
}
