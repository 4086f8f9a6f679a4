/*
 * Posted one second after the delivery reset. It clears the NFC hint text and starts the outward
 * watch-layout slide built in loadData.
 */
package cn.pritenix.app.module.play.nfc;

class StartAnimationRunnable implements Runnable {
    final DeliveryCardFragment fragment;

    StartAnimationRunnable(DeliveryCardFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public void run() {
        fragment.nfcText.setText(null);
        fragment.slideAnimator.start();
    }
}
