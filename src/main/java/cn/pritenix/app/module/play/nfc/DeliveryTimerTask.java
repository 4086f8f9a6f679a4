package cn.pritenix.app.module.play.nfc;

import java.util.TimerTask;

class DeliveryTimerTask extends TimerTask {
    final DeliveryCardFragment fragment;

    DeliveryTimerTask(DeliveryCardFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so it only signals the handler (200 is MSG_POLL).
        fragment.handler.sendEmptyMessage(200);
    }
}
