/*
 * Ends one step-one slide cycle. It fades in the bottom text on any step. While on STEP_ONE it
 * also shows the first-over message, turns on the clock's icon animation, and after 1000 ms hands
 * off to StepOneEndRunnable, which starts the next cycle.
 */
package cn.pritenix.app.module.guide;

import android.view.View;

import cn.pritenix.app.R;

class SecondStepRunnable implements Runnable {
    final SecondStepListener listener;

    SecondStepRunnable(SecondStepListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.firstAnimators.fadeAnimator.start();
        if (ConnectGuideActivity.STEP_ONE == listener.activity.step) {
            listener.activity.bottomTextView.setVisibility(View.VISIBLE);
            listener.activity.bottomTextView.setText(listener.activity.getString(R.string.play_guide_first_over));
            listener.activity.clockGuideView.setHasIconByAnimation(true);
            listener.activity.firstTasks.thirdTask = new StepOneEndRunnable(this);
            listener.activity.handler.postDelayed(listener.activity.firstTasks.thirdTask, 1000);
        }
    }
}
