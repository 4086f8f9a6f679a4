/*
 * Starts the given animator set when run, so posting it to a handler puts the start on that
 * handler's thread.
 */
package cn.pritenix.app.module.play.timing;

import android.animation.AnimatorSet;

class StartAnimatorTask implements Runnable {
    final TimeActivity activity;
    final AnimatorSet animatorSet;
    StartAnimatorTask(TimeActivity activity, AnimatorSet animatorSet) { this.activity = activity; this.animatorSet = animatorSet; }
    @Override public void run() { animatorSet.start(); }
}
