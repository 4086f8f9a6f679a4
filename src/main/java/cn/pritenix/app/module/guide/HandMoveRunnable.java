/*
 * Runnable that reaches TimeGuideActivity through its host's parent chain and turns moveClock's
 * hand, without checking step or phase.
 */
package cn.pritenix.app.module.guide;

/**
 * Drives moveClock's hand with startRotation(330f, 0f).
 */
class HandMoveRunnable implements Runnable {
    final ModeTwoThirdDelayRunnable host;

    HandMoveRunnable(ModeTwoThirdDelayRunnable host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.parent.activity.moveClock.startRotation(330f, 0f);
    }
}
