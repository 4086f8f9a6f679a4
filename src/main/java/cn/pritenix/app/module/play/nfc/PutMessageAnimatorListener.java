/*
 * Runs when PutMessageFragment's slide-and-press sequence ends. It marks the message view
 * connected, then plays a downward hand drop followed by the fragment's press pulse through
 * mainSet. When that set ends, the tip is shown.
 */
package cn.pritenix.app.module.play.nfc;

import android.animation.Animator;
import android.animation.ObjectAnimator;

class PutMessageAnimatorListener implements Animator.AnimatorListener {
    final PutMessageFragment fragment;

    PutMessageAnimatorListener(PutMessageFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.messageView.setConnected(true);
        // The drop distance is 30% of the hand's initial screen y; for example, y = 600 gives 180
        // px.
        ObjectAnimator dropAnimator = ObjectAnimator.ofFloat(fragment.handView, "translationY", 1f, fragment.startLocation[1] * 0.3f);
        dropAnimator.setDuration(1000L);
        // mainSet starts empty, so emptiness marks the first pass. Only then are its children set
        // and its end listener added, so later passes just restart it and listeners do not pile
        // up.
        boolean firstRun = fragment.mainSet.getChildAnimations().isEmpty();
        if (firstRun) {
            fragment.mainSet.playSequentially(dropAnimator, fragment.moveSet);
        }
        fragment.mainSet.start();
        if (firstRun) {
            fragment.mainSet.addListener(new PutMessageEndListener(this));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
