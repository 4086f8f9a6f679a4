/*
 * End listener on PutMessageFragment's mainSet. It makes the tip text visible once the
 * drop-and-press animation finishes, reaching the fragment through the PutMessageAnimatorListener
 * that created it.
 */
package cn.pritenix.app.module.play.nfc;

import android.animation.Animator;
import android.view.View;

class PutMessageEndListener implements Animator.AnimatorListener {
    final PutMessageAnimatorListener listener;

    PutMessageEndListener(PutMessageAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.fragment.tipText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
