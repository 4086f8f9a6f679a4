/*
 * Runs on the guide's delayed handler. If the activity is still on step three, it swaps in the
 * clicking-hand bitmap and starts the hand's move animation at speed 1.
 */
package cn.pritenix.app.module.guide;

import cn.pritenix.app.R;

class HandClickRunnable implements Runnable {
    final TimeGuideActivity activity;

    HandClickRunnable(TimeGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.step == TimeGuideActivity.STEP_THREE) {
            activity.moveClock.setmHandBitmapResources(R.drawable.icon_hand_click);
            activity.moveClock.startMoveAnimation(1, TimeGuideActivity.STEP_THREE);
        }
    }
}
