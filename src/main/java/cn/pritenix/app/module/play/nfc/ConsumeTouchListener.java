/*
 * Swallows every touch on the view it is set on by always returning true, so the progress screen
 * does not react to input.
 */
package cn.pritenix.app.module.play.nfc;

import android.view.MotionEvent;
import android.view.View;

/**
 * 确保进度界面不会进行操作
 */
class ConsumeTouchListener implements View.OnTouchListener {
    final NFCguideActivity activity;

    ConsumeTouchListener(NFCguideActivity activity_) {
        activity = activity_;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
