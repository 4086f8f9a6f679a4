package cn.pritenix.app.view;

/**
 * Runs on its own thread: grows RingView's progress angle by one degree every 10 ms until it
 * covers ratioPercent of the ring.
 */
class RingAnimRunnable implements Runnable {
    RingAnimRunnable(final RingView ringView) {
        this.ringView = ringView;
    }

    @Override
    public void run() {
        int target = (int) (ringView.ratioPercent * 360);
        while (ringView.progressAngle < target) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
            ringView.progressAngle++;
            ringView.postInvalidate();
        }
    }

    private final RingView ringView;
}
