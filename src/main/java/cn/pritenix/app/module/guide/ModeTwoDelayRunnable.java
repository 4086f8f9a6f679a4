package cn.pritenix.app.module.guide;

class ModeTwoDelayRunnable implements Runnable {
    final ModeTwoStepRunnable parent;

    ModeTwoDelayRunnable(ModeTwoStepRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Clears clockRunning, which startHandAnimation set; otherwise startRotation in the next
        // task would be ignored.
        parent.activity.moveClock.setStart(false);
        parent.activity.handler.postDelayed(parent.activity.hourTasks.thirdTask =
                new ModeTwoFinalRunnable(this), 200L);
    }
}
