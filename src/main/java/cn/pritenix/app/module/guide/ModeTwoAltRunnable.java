/*
 * Starts the step-two chain kept in secondTasks. While the guide is on step two, it stops
 * clockGuide's running flag and starts moveClock's hand animation. It queues the next link one
 * second later.
 */
package cn.pritenix.app.module.guide;

class ModeTwoAltRunnable implements Runnable {
    final TimeGuideActivity activity;

    ModeTwoAltRunnable(TimeGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TimeGuideActivity.STEP_TWO == activity.step) {
            activity.clockGuide.setStart(false);
            // Sets clockRunning, which the follow-up task clears after one second.
            activity.moveClock.startHandAnimation();
            activity.handler.postDelayed(activity.secondTasks.thirdTask = new ModeTwoAltDelayRunnable(this),
                1000L);
        }
    }
}
