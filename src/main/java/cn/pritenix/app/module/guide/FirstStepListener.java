/*
 * When step one's first-text fade ends, posts FirstStepRunnable after 1000 ms and stores it in
 * firstTasks.firstTask, where cancelPendingTasks looks for it.
 */
package cn.pritenix.app.module.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FirstStepListener extends AnimatorListenerAdapter {
    final ConnectGuideActivity activity;

    FirstStepListener(ConnectGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.firstTasks.firstTask = new FirstStepRunnable(this);
        activity.handler.postDelayed(activity.firstTasks.firstTask, 1000);
    }
}
