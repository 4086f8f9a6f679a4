/*
 * When the rightLayout slide ends, posts SecondStepRunnable 1500 ms later into
 * firstTasks.secondTask, so cancelPendingTasks can still reach the step-one chain.
 */
package cn.pritenix.app.module.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SecondStepListener extends AnimatorListenerAdapter {
    final ConnectGuideActivity activity;

    SecondStepListener(ConnectGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.firstTasks.secondTask = new SecondStepRunnable(this);
        activity.handler.postDelayed(activity.firstTasks.secondTask, 1500);
    }
}
