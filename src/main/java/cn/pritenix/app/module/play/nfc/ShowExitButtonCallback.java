/*
 * DeliveryCallback that reveals the activity's finish button the first time delivery finishes, and
 * wires that button to close the activity.
 */
package cn.pritenix.app.module.play.nfc;

import android.view.View;

class ShowExitButtonCallback implements DeliveryCardFragment.DeliveryCallback {
    final NFCguideActivity activity;

    ShowExitButtonCallback(NFCguideActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onFinished() {

        // Once the button is visible, later calls fall through, so the click listener is set only
        // once.
        if (activity.finishButton.getVisibility() == View.INVISIBLE) {
            activity.finishButton.setVisibility(View.VISIBLE);

            activity.finishButton.setOnClickListener(new FinishClickListener(this));
        }
    }
}
