/*
 * Listens to the delivery card slide. Only the end callback acts: it waits half a second, then
 * runs a RecognizedRunnable that shows the recognized text and starts the tip step.
 */
package cn.pritenix.app.module.play.nfc;

import android.animation.Animator;
import android.os.Handler;

class DeliveryAnimatorListener implements Animator.AnimatorListener {
    final DeliveryCardFragment fragment;

    DeliveryAnimatorListener(DeliveryCardFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The 500 ms pause holds the slid-out card in place before the recognized text replaces
        // the hint.
        new Handler().postDelayed(new RecognizedRunnable(this), 500);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
