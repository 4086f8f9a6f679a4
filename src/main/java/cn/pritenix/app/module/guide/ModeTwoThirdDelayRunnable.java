/*
 * Second link of the minuteTasks chain. It runs one second after the hand animation starts, and it
 * posts the next link 200 ms later as fourthTask.
 */
package cn.pritenix.app.module.guide;

class ModeTwoThirdDelayRunnable implements Runnable {
    final ModeTwoThirdRunnable parent;

    ModeTwoThirdDelayRunnable(ModeTwoThirdRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Clears clockRunning before the next task runs 200 ms later.
        parent.activity.moveClock.setStart(false);
        parent.activity.handler
            .postDelayed(parent.activity.minuteTasks.fourthTask = new HandMoveRunnable(this),
                200L);
    }
}
