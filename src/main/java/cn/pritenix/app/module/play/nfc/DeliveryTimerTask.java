package cn.pritenix.app.module.play.nfc;

import java.util.TimerTask;

class DeliveryTimerTask extends TimerTask {
    final DeliveryCardFragment fragment;

    DeliveryTimerTask(DeliveryCardFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so it only signals the handler.
        fragment.handler.sendEmptyMessage(BaseNfcFragment.DELAY_MSG_WHAT);
    }
}
