/*
 * Calls playStepThree 2000 ms after step three's animation ends, which loops the success display
 * for as long as step stays STEP_THREE.
 */
package cn.pritenix.app.module.guide;

class ThirdStepRunnable implements Runnable {
    final ConnectGuideActivity activity;

    ThirdStepRunnable(ConnectGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ConnectGuideActivity.STEP_THREE == activity.step) {
            activity.playStepThree();
        }
    }
}
