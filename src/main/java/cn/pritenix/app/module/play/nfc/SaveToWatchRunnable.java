/*
 * Posted 500 ms after the watch slide ends. It marks the message view connected and highlighted,
 * shows the hand that SaveToWatchEndListener hid, and starts the hand drop.
 */
package cn.pritenix.app.module.play.nfc;

import android.view.View;

class SaveToWatchRunnable implements Runnable {
    final SaveToWatchAnimatorListener listener;

    SaveToWatchRunnable(SaveToWatchAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.messageView.setConnected(true);
        listener.fragment.messageView.setHighlighted(true);
        listener.fragment.handView.setVisibility(View.VISIBLE);
        listener.fragment.startHandAnimation();
    }
}
