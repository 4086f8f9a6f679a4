package cn.pritenix.app.module.guide;

class ModeTwoAltFinalRunnable implements Runnable {
    final ModeTwoAltDelayRunnable parent;

    ModeTwoAltFinalRunnable(ModeTwoAltDelayRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Rotation starts at 0 and targets 102 degrees. It is skipped if clockRunning is set.
        parent.parent.activity.moveClock.startRotation(102.0F, 0.0F);
    }
}
