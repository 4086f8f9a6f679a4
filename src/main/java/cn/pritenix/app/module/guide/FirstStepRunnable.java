/*
 * Runs 1000 ms after the first text has faded in. If the guide is still on step one, it fades in
 * the second text and the show layout, makes them visible, then starts the slide cycle through
 * startMoveAnimation.
 */
package cn.pritenix.app.module.guide;

import android.view.View;

class FirstStepRunnable implements Runnable {
    final FirstStepListener listener;

    FirstStepRunnable(FirstStepListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (ConnectGuideActivity.STEP_ONE == listener.activity.step) {
            listener.activity.firstAnimators.secondAnimator.start();
            listener.activity.secondTextView.setVisibility(View.VISIBLE);
            listener.activity.firstAnimators.containerAnimator.start();
            listener.activity.showLayout.setVisibility(View.VISIBLE);
            listener.activity.startMoveAnimation();
        }
    }
}
