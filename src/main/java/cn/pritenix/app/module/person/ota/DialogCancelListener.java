/*
 * Handles the cancel button of the activity's update dialog by closing the dialog and resetting
 * the two flags it shares with the version check.
 */
package cn.pritenix.app.module.person.ota;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {

    final SystemSetActivity activity;

    DialogCancelListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.updateDialog.dismiss();
        // Clearing versionChecked lets the next MSG_CHECK_DONE in SystemSetMessageCallback show
        // the offered version and run the remote check again.
        this.activity.versionChecked = false;
        this.activity.updateDialogShown = true;
    }
}
