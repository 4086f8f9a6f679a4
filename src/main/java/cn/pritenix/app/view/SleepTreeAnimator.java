/*
 * Raises a SmartSleepTreeView's animation ratio by 0.01 every 8 ms until it reaches 1, posting a
 * redraw before each step. animationRunning is true while this runs and false at the end.
 */
package cn.pritenix.app.view;

class SleepTreeAnimator implements Runnable {
    SleepTreeAnimator(final SmartSleepTreeView smartSleepTreeView) {
        sleepTreeView = smartSleepTreeView;
    }

    @Override
    public void run() {
        sleepTreeView.animationRunning = true;
        try {
            while (sleepTreeView.animtionRatio < 1.0F) {
                Thread.sleep(8L);
                sleepTreeView.postInvalidate();
                sleepTreeView.animtionRatio += 0.01F;
            }
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
            sleepTreeView.animationRunning = true;
        }
        sleepTreeView.animationRunning = false;
    }

    private final SmartSleepTreeView sleepTreeView;
}
