/*
 * Starts the step-two chain kept in hourTasks, and runs only while the activity is still on step
 * two.
 */
package cn.pritenix.app.module.guide;

class ModeTwoStepRunnable implements Runnable {
    final TimeGuideActivity activity;

    ModeTwoStepRunnable(TimeGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TimeGuideActivity.STEP_TWO == activity.step) {
            activity.clockGuide.setStart(false);
            // Sets moveClock's clockRunning flag, which the follow-up task clears after one second.
            activity.moveClock.startHandAnimation();
            // The task is stored in hourTasks.secondTask so that PendingCallbacks.cancelAll can
            // remove it before it runs if the guide leaves step two.
            activity.handler.postDelayed(activity.hourTasks.secondTask = new ModeTwoDelayRunnable(this),
                1000L);
        }
    }
}
