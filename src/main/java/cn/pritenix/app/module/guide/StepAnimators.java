/*
 * Holds one guide step's animators so they can be built once, reused when the step replays, and
 * stopped together. The activity fills the fields lazily, so each one stays null until its first
 * use, and cancelAll skips the null ones.
 */
package cn.pritenix.app.module.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class StepAnimators {
    public ObjectAnimator firstAnimator;
    public ObjectAnimator secondAnimator;
    public ObjectAnimator containerAnimator;
    public ObjectAnimator moveAnimator;
    public ObjectAnimator fadeAnimator;
    public AnimatorSet animatorSet;

    /**
     * Listeners are removed before cancel and end because both calls notify onAnimationEnd;
     * without the removal, stopping a step would post that step's next tasks. end() after cancel()
     * then applies each animator's end values.
     */
    public void cancelAll() {
        if (firstAnimator != null) {
            firstAnimator.removeAllListeners();
            firstAnimator.cancel();
            firstAnimator.end();
        }
        if (secondAnimator != null) {
            secondAnimator.removeAllListeners();
            secondAnimator.cancel();
            secondAnimator.end();
        }
        if (containerAnimator != null) {
            containerAnimator.removeAllListeners();
            containerAnimator.cancel();
            containerAnimator.end();
        }
        if (moveAnimator != null) {
            moveAnimator.removeAllListeners();
            moveAnimator.cancel();
            moveAnimator.end();
        }
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
            fadeAnimator.end();
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet.end();
        }
    }
}
