/*
 * Last step of a delivery pass: it shows the tip, slides the watch layout back from its slid-out
 * offset to about zero over one second, and notifies the callback if one is set.
 */
package cn.pritenix.app.module.play.nfc;

import android.animation.ObjectAnimator;
import android.view.View;

class ShowTipRunnable implements Runnable {
    final DeliveryCardFragment fragment;

    ShowTipRunnable(DeliveryCardFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public void run() {
        fragment.tipText.setVisibility(View.VISIBLE);
        // Starts from the same 6.9 × x offset the outward slide ends at, so the layout does not
        // jump before sliding back.
        ObjectAnimator backSlideAnimator = ObjectAnimator.ofFloat(fragment.watchLayout, "translationX", fragment.startLocation[0] * 6.9f, -1f);
        backSlideAnimator.setDuration(1000L);
        backSlideAnimator.start();
        if (fragment.callback != null) {
            fragment.callback.onFinished();

        }

    }
}
