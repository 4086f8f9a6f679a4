/*
 * Click handler that closes the NFC guide activity held by the ShowExitButtonCallback it was
 * given.
 */
package cn.pritenix.app.module.play.nfc;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ShowExitButtonCallback callback;

    FinishClickListener(ShowExitButtonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.activity.finish();
    }
}
