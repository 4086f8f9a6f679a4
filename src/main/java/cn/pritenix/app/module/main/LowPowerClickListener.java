/*
 * Handles taps in MainActivity's low-power dialog: cancel only closes it, the confirm button opens
 * HelpActivity and then closes it, and other ids do nothing.
 */
package cn.pritenix.app.module.main;

import android.view.View;

import cn.pritenix.app.R;
import cn.pritenix.app.module.person.HelpActivity;

class LowPowerClickListener implements View.OnClickListener {
    final MainActivity activity;

    LowPowerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lowpower_dialog_notifly_cancel:
                // lowPowerDialog is read at tap time, so it must already be set on the activity.
                activity.lowPowerDialog.dismissSafely();
                break;
            case R.id.lowpower_dialog_notifly_confrim1:
                activity.launchActivity(HelpActivity.class);
                activity.lowPowerDialog.dismissSafely();
                break;
            default:
                break;
        }
    }
}
