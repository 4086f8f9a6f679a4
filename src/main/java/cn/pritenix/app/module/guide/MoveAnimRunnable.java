/*
 * Starts the slide animator built in startMoveAnimation, 500 ms after that method posts this
 * runnable; it does not check step.
 */
package cn.pritenix.app.module.guide;

class MoveAnimRunnable implements Runnable {
    final ConnectGuideActivity activity;

    MoveAnimRunnable(ConnectGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.firstAnimators.moveAnimator.start();
    }
}
