package cn.pritenix.app.module.guide;

import android.animation.Animator;

/**
 * When the rightLayout slide ends, posts SecondStepRunnable after 1.5 s, kept in firstTasks.
 */
class SecondStepListener extends AnimationEndAdapter {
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
