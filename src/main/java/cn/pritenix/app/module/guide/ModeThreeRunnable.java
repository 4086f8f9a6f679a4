package cn.pritenix.app.module.guide;

class ModeThreeRunnable implements Runnable {
    final TimeGuideActivity activity;

    ModeThreeRunnable(TimeGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Step three replays only if the guide is still on it.
        if (TimeGuideActivity.STEP_THREE == activity.step) {
            activity.playStepThree();
        }
    }
}
