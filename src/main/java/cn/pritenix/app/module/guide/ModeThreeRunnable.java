package cn.pritenix.app.module.guide;

class ModeThreeRunnable implements Runnable {
    final TimeGuideActivity activity;

    ModeThreeRunnable(TimeGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Listeners are bound only if the guide is still on step 3.
        if (3 == activity.step) {
            activity.bindListeners();
        }
    }
}
