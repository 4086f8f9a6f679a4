/*
 * Posted half a second after the delivery slide ends. It shows the recognized-card text, puts the
 * watch image back at its rest offset and starts the delayed tip step.
 */
package cn.pritenix.app.module.play.nfc;

class RecognizedRunnable implements Runnable {
    final DeliveryAnimatorListener listener;

    RecognizedRunnable(DeliveryAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.nfcText.setText("识别到名片");
        listener.fragment.watchImage.setTranslationX(1f);
        listener.fragment.watchImage.setTranslationY(1f);
        listener.fragment.startTipAnimation();
    }
}
