package cn.pritenix.app.module.main;

/**
 * Keeps the splash screen up for its delay, then sends IndexActivity's handler the message that
 * routes to the next screen.
 */
class LaunchThread extends Thread {

    /**
     * How long the splash screen stays, in milliseconds.
     */
    private static final long SPLASH_DELAY = 2000L;

    final IndexActivity activity;

    LaunchThread(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(SPLASH_DELAY);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.launchHandler.sendEmptyMessage(0);
    }
}
