/*
 * When step two's leftLayout slide ends, posts HandShowRunnable after 1000 ms into
 * secondTasks.firstTask; that runnable shows the bottom text and starts the move on rightMoveView.
 */
package cn.pritenix.app.module.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ThirdStepListener extends AnimatorListenerAdapter {
    final ConnectGuideActivity activity;

    ThirdStepListener(ConnectGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.secondTasks.firstTask = new HandShowRunnable(this);
        activity.handler.postDelayed(activity.secondTasks.firstTask, 1000);
    }
}
