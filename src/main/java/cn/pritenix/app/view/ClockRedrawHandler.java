package cn.pritenix.app.view;

import android.os.Handler;
import android.os.Message;

/**
 * Swings TimeSetView2's touch hint on each message 1: angle rises by 1 to 31, then swingingBack is
 * set and it falls back to 0, where swingingBack is cleared and the rise repeats.
 */
class ClockRedrawHandler extends Handler {
    ClockRedrawHandler(final TimeSetView2 timeSetView) {
        this.timeSetView = timeSetView;
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            if (timeSetView.angle <= 30.0F && !timeSetView.swingingBack) {
                timeSetView.angle += 1.0F;
                timeSetView.postInvalidate();
            } else if (timeSetView.angle > 30.0F || (timeSetView.swingingBack && timeSetView.angle > 0.0F)) {
                timeSetView.swingingBack = true;
                timeSetView.angle -= 1.0F;
                timeSetView.postInvalidate();
            } else if (timeSetView.swingingBack && timeSetView.angle < 1.0F) {
                timeSetView.angle = 0.0F;
                timeSetView.swingingBack = false;
            }
        }
    }

    private final TimeSetView2 timeSetView;
}
