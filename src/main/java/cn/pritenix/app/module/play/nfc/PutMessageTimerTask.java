package cn.pritenix.app.module.play.nfc;

import java.util.TimerTask;

class PutMessageTimerTask extends TimerTask {
    final PutMessageFragment fragment;

    PutMessageTimerTask(PutMessageFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so it only signals the handler (200 is POLL_DELAY).
        fragment.handler.sendEmptyMessage(200);
    }
}
