/*
 * Runs 1000 ms after step two starts the left-image shake. While step is STEP_TWO, it resets
 * leftLayout's X translation and schedules BluetoothImageRunnable 1000 ms later.
 */
package cn.pritenix.app.module.guide;

class HandStepRunnable implements Runnable {
    final ConnectGuideActivity activity;

    HandStepRunnable(ConnectGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ConnectGuideActivity.STEP_TWO == activity.step) {
            activity.leftLayout.setTranslationX(1);
            activity.secondTasks.fifthTask = new BluetoothImageRunnable(this);
            activity.handler.postDelayed(activity.secondTasks.fifthTask, 1000);
        }
    }
}
