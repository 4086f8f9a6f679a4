package cn.pritenix.app.view;

import android.os.Handler;
import android.os.Message;

class TimeSetHandler extends Handler {
    TimeSetHandler(final TimeSetView timeSetView) {
        this.timeSetView = timeSetView;
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                // Swing cycle: angle rises by 1 per tick to 31, then swingingBack is set and it
                // falls back to 0. swingingBack is then cleared and the rise repeats. Each half takes
                // 31 ticks. swingingBack set elsewhere with angle above 0 also drives it down.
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
                break;

        }

        return;
    }

    private final TimeSetView timeSetView;
}
