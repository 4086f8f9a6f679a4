package cn.pritenix.app.module.guide;

class ModeTwoFinalRunnable implements Runnable {
    final ModeTwoDelayRunnable parent;

    ModeTwoFinalRunnable(ModeTwoDelayRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Rotation starts at 0 and targets 300 degrees. It is ignored if clockRunning is set again.
        parent.parent.activity.moveClock.startRotation(300.0F, 0.0F);
    }
}
