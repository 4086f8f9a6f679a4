package cn.pritenix.app.module.guide;

class ModeTwoAltDelayRunnable implements Runnable {
    final ModeTwoAltRunnable parent;

    ModeTwoAltDelayRunnable(ModeTwoAltRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Clears clockRunning so that the startRotation call 200 ms later is not ignored.
        parent.activity.moveClock.setStart(false);
        parent.activity.handler.postDelayed(parent.activity.secondTasks.fourthTask = new ModeTwoAltFinalRunnable(this), 200L);
    }
}
