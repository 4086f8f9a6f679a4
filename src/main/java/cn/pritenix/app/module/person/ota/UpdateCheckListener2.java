/*
 * Receives the result of an app update check and reports it on SystemSetActivity2: a new release
 * shows its version in the version row and opens the update dialog, while no update only shows a
 * toast.
 */
package cn.pritenix.app.module.person.ota;

import cn.pritenix.app.R;
import cn.pritenix.app.view.ToastHelper;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.UpdateManagerListener;

class UpdateCheckListener2 extends UpdateManagerListener {

    final SystemSetActivity2 activity;

    UpdateCheckListener2(SystemSetActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateAvailable(final String result) {
        // The raw result is parsed into an AppBean, whose version name fills the ITEM_SOFTWARE_VERSION item.
        final AppBean appBean = getAppBeanFromString(result);
        activity.updateItemValue(SystemSetActivity2.ITEM_SOFTWARE_VERSION, appBean.getVersionName());
        // The dialog gets the whole bean and its release note, after the version row has changed.
        activity.showOtaDialog(appBean, appBean.getReleaseNote());
    }

    @Override
    public void onNoUpdateAvailable() {
        // When nothing newer is found, the version row is left as it was.
        ToastHelper.show(activity, activity.getString(R.string.system_update_nonew));
    }
}
