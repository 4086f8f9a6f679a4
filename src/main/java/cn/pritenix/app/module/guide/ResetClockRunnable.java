/*
 * Returns the move clock to its starting pose for the hour phase. Then it sets phase to PHASE_HOUR
 * and redraws the current step through showStep.
 */
package cn.pritenix.app.module.guide;

import cn.pritenix.app.R;
import cn.pritenix.app.module.guide.guideView.SmartClockGuideView;

class ResetClockRunnable implements Runnable {
    final TimeGuideActivity activity;

    ResetClockRunnable(TimeGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.moveClock.setStartDegree(0f);
        // Also sets currentDegree to 0 and moves the hand back to its initial point, then
        // invalidates.
        activity.moveClock.setHandDegree(0f);
        activity.moveClock.setTimeBitmapResources(R.drawable.img_first_pointer_hour);
        // MODE_THREE loads the sel2 hour bitmap; then the step is redrawn with PHASE_HOUR.
        activity.clockGuide.setClockType(SmartClockGuideView.MODE_THREE);
        activity.phase = TimeGuideActivity.PHASE_HOUR;
        activity.showStep(activity.step);
    }
}
