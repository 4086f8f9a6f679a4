/*
 * Starts the minuteTasks chain on step two. Each follow-up is saved in a minuteTasks slot so it
 * can be cancelled.
 */
package cn.pritenix.app.module.guide;

class ModeTwoThirdRunnable implements Runnable {
    final TimeGuideActivity activity;

    ModeTwoThirdRunnable(TimeGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TimeGuideActivity.STEP_TWO == activity.step) {
            // clockGuide's running flag is cleared so that a later start call on it is not
            // ignored.
            activity.clockGuide.setStart(false);
            // Sets clockRunning, which the follow-up task clears after one second.
            activity.moveClock.startHandAnimation();
            activity.handler
                .postDelayed(activity.minuteTasks.thirdTask = new ModeTwoThirdDelayRunnable(this),
                    1000L);
        }
    }
}
