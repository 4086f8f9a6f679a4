package cn.pritenix.app.module.guide;

import android.view.View;

/**
 * Step two only: shows the bottom text and calls startMoveAnimation(4) on rightMoveView.
 */
class HandShowRunnable implements Runnable {
    final ThirdStepListener listener;

    HandShowRunnable(ThirdStepListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (ConnectGuideActivity.STEP_TWO == listener.activity.step) {
            listener.activity.bottomTextView.setVisibility(View.VISIBLE);
            listener.activity.rightMoveView.startMoveAnimation(4);
        }
    }
}
