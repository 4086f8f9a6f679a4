/*
 * Runs 2000 ms into step three. If the guide is still on STEP_THREE, it stops the left-image
 * wobble and switches rightMoveView to the index image through startAnimation.
 */
package cn.pritenix.app.module.guide;

import cn.pritenix.app.R;

class IndexImageRunnable implements Runnable {
    final ConnectGuideActivity activity;

    IndexImageRunnable(ConnectGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ConnectGuideActivity.STEP_THREE == activity.step) {
            activity.thirdAnimators.firstAnimator.cancel();
            activity.rightMoveView.startAnimation(R.drawable.img_app_index, 500);
        }
    }
}
