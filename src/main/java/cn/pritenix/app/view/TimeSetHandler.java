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
                // Swing cycle: angle rises by 1 per tick to 31, then touching is set and it falls
                // back to 0. Touching is then cleared and the rise repeats. Each half takes 31
                // ticks. An external touching with angle above 0 also drives it down.
                if (timeSetView.angle <= 30.0F && !timeSetView.touching) {
                    timeSetView.angle += 1.0F;
                    timeSetView.postInvalidate();
                } else if (timeSetView.angle > 30.0F || (timeSetView.touching && timeSetView.angle > 0.0F)) {
                    timeSetView.touching = true;
                    timeSetView.angle -= 1.0F;
                    timeSetView.postInvalidate();
                } else if (timeSetView.touching && timeSetView.angle < 1.0F) {
                    timeSetView.angle = 0.0F;
                    timeSetView.touching = false;
                }
                break;

        }

        return;
    }

    private final TimeSetView timeSetView;
}
