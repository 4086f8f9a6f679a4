/*
 * Update-check callback for the update SDK: when a newer app build is reported, it parses the
 * result into an AppBean and fills MainActivity's shared dialog with the release note, a cancel
 * button and a confirm button.
 */
package cn.pritenix.app.module.main;

import cn.pritenix.app.R;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.UpdateManagerListener;

class AppUpdateListener extends UpdateManagerListener {

    final MainActivity activity;

    AppUpdateListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onNoUpdateAvailable() {
    }

    @Override
    public void onUpdateAvailable(String result) {
        AppBean appBean = getAppBeanFromString(result);
        activity.lowPowerDialog.showWithText(R.layout.time_set, // layout
                appBean.getReleaseNote(), // text
                R.id.dialog_title);
        // Clicks go to MainActivity's own onClick, which closes the dialog on cancel and starts
        // the download on confirm.
        activity.lowPowerDialog.setClickListeners(activity, R.id.set_cancel_tv, R.id.set_confirm_tv);
        activity.lowPowerDialog.setText(activity.getString(R.string.ota_update_not), R.id.set_cancel_tv);
        activity.lowPowerDialog.setText(activity.getString(R.string.btn_confrim), R.id.set_confirm_tv);
        // The confirm button carries the download URL as its tag, and MainActivity.onClick reads
        // it back from there.
        activity.lowPowerDialog.getView(R.id.set_confirm_tv).setTag(appBean.getDownloadURL());
    }

}
