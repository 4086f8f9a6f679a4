package cn.pritenix.app.module.guide;

/**
 * Drives moveClock's hand with animateHand(330f, 0).
 */
class HandMoveRunnable implements Runnable {
    final HandMoveTrigger host;

    HandMoveRunnable(HandMoveTrigger host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.parent.activity.moveClock.animateHand(330f, 0);
    }
}
