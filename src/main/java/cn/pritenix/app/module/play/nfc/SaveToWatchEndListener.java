/*
 * Runs when SaveToWatchFragment's hand drop-and-press set ends. It disconnects the message view,
 * shows the tip and hides the hand, which stays hidden until SaveToWatchRunnable shows it again in
 * the next pass.
 */
package cn.pritenix.app.module.play.nfc;

import android.animation.Animator;
import android.view.View;

class SaveToWatchEndListener implements Animator.AnimatorListener {
    final SaveToWatchFragment fragment;

    SaveToWatchEndListener(SaveToWatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.messageView.setConnected(false);
        fragment.tipText.setVisibility(View.VISIBLE);
        fragment.handView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
