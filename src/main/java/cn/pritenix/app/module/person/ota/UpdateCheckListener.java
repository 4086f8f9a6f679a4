/*
 * Handles a Pgyer update check result for SystemSetActivity. The parsed AppBean marks the version
 * rows when its build code exceeds the installed one. A dialog with its release notes is always
 * opened, with the download URL as the confirm tag. A result with no update shows a toast instead.
 */
package cn.pritenix.app.module.person.ota;

import android.view.View;

import cn.pritenix.app.R;
import cn.pritenix.app.view.ToastHelper;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.UpdateManagerListener;

class UpdateCheckListener extends UpdateManagerListener {

    final SystemSetActivity activity;

    UpdateCheckListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateAvailable(String result) {
        AppBean appBean = getAppBeanFromString(result);
        if (appBean.getVersionName() != null) {
            int versionCode = SystemSetActivity.getAppVersionCode(this.activity.getApplicationContext());
            // Build codes are compared as integers, so a remote "12" beats an installed 11; a
            // non-numeric code throws a NumberFormatException out of this callback.
            if (Integer.parseInt(appBean.getVersionCode()) > versionCode) {
                this.activity.appVersionText.setVisibility(View.INVISIBLE);
                this.activity.versionArrow.setVisibility(View.VISIBLE);
                this.activity.fwVersionArrow.setVisibility(View.VISIBLE);
                this.activity.versionValueHint.setText(appBean.getVersionName().toString());
                this.activity.versionValueHint.setVisibility(View.VISIBLE);
            }
        }
        // Shown whether or not the build was newer, so the download can still be confirmed.
        this.activity.dialogHelper.showWithText(R.layout.time_set, appBean.getReleaseNote(), R.id.dialog_title);
        this.activity.dialogHelper.setClickListeners(this.activity, R.id.set_cancel_tv, R.id.set_confirm_tv);
        this.activity.dialogHelper.setText(this.activity.getString(R.string.ota_update_not), R.id.set_cancel_tv);
        this.activity.dialogHelper.setText(this.activity.getString(R.string.btn_confrim), R.id.set_confirm_tv);
        // The activity is the click listener for both buttons and gets this String tag from the
        // confirm view.
        this.activity.dialogHelper.getView(R.id.set_confirm_tv).setTag(appBean.getDownloadURL());
    }

    @Override
    public void onNoUpdateAvailable() {
        ToastHelper.show(this.activity, this.activity.getString(R.string.system_update_nonew));
    }
}
