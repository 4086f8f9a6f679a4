/*
 * Handles the confirm button of the firmware update dialog. It clears the external-storage OTA
 * folder, resets the activity's dialog flags, starts a FirmwareDownloadTask for the static
 * firmwareUrl into that same folder, and then closes the dialog.
 */
package cn.pritenix.app.module.person.ota;

import android.os.Environment;
import android.view.View;

import cn.pritenix.app.util.FirmwareDownloadTask;

import com.smart.smartutils.log.FileUtil;

import java.io.File;

class DownloadConfirmListener implements View.OnClickListener {

    final SystemSetActivity activity;

    DownloadConfirmListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FileUtil.deleteRecursively(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/OTA/"));
        this.activity.updateDialogShown = true;
        this.activity.versionChecked = false;
        // The target folder is the one deleted above, and the activity is passed to the task as
        // its context.
        new FirmwareDownloadTask(SystemSetActivity.firmwareUrl, Environment.getExternalStorageDirectory().getAbsolutePath() + "/OTA/", this.activity).execute(new Void[0]);
        this.activity.updateDialog.dismiss();
    }
}
