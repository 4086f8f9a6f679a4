/*
 * Closes the file list activity by calling finish on it when the clicked view is pressed.
 */
package cn.pritenix.app.module.person.ota;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final OTAFileListActivity activity;

    FinishClickListener(OTAFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
