/*
 * Ends a step-one round 1000 ms after the message appears. If still on STEP_ONE, it clears the
 * text, stops the clock, schedules the next slide through startMoveAnimation, and puts
 * rightLayout's X translation back.
 */
package cn.pritenix.app.module.guide;

class StepOneEndRunnable implements Runnable {
    final SecondStepRunnable parent;

    StepOneEndRunnable(SecondStepRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (ConnectGuideActivity.STEP_ONE == parent.listener.activity.step) {
            parent.listener.activity.bottomTextView.setText("");
            parent.listener.activity.clockGuideView.setStart(false);
            parent.listener.activity.startMoveAnimation();
            parent.listener.activity.rightLayout.setTranslationX(1);
        }
    }
}
