/*
 * Listens to SaveToWatchFragment's watch slide. Only the end callback acts, posting a
 * SaveToWatchRunnable 500 ms later to connect the message view and start the hand animation.
 */
package cn.pritenix.app.module.play.nfc;

import android.animation.Animator;
import android.os.Handler;

class SaveToWatchAnimatorListener implements Animator.AnimatorListener {
    final SaveToWatchFragment fragment;

    SaveToWatchAnimatorListener(SaveToWatchFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        new Handler().postDelayed(new SaveToWatchRunnable(this), 500);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
