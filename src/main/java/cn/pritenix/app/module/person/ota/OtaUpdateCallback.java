/*
 * Runs the OTA update steps and reports their outcome from messages sent to the update activity's
 * handler. MSG_BEGIN_STEP1 and MSG_TIMEOUT advance the shared otaManager, which must already
 * exist; OtaStartTask creates it before posting step one. Success and failure both set the result
 * text, show the result dialog, and then delete the external-storage OTA folder.
 */
package cn.pritenix.app.module.person.ota;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.pritenix.app.R;

import com.smart.smartutils.log.FileUtil;

import java.io.File;

class OtaUpdateCallback implements Handler.Callback {

    final OTAUpdateActivity activity;

    OtaUpdateCallback(OTAUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case OTAUpdateActivity.MSG_TIMEOUT:
                // Five seconds after the watch reconnects in step 2, the updater moves on to step 3.
                this.activity.otaManager.startStep3();
                break;
            case OTAUpdateActivity.MSG_UPDATE_SUCCESS:
                this.activity.notifyText.setText(R.string.ota_update_succee);
                // The dialog is only shown while the activity is alive, because showing a dialog
                // for a destroyed activity fails; the folder is cleared in either case.
                if (!this.activity.isDestroyed()) {
                    this.activity.notifyDialog.show();
                }
                FileUtil.deleteRecursively(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/OTA/"));
                break;
            case OTAUpdateActivity.MSG_UPDATE_FAIL:
                this.activity.notifyText.setText(R.string.ota_update_fail);
                if (!this.activity.isDestroyed()) {
                    this.activity.notifyDialog.show();
                }
                FileUtil.deleteRecursively(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/OTA/"));
                break;
            case OTAUpdateActivity.MSG_BEGIN_STEP1:
                this.activity.otaManager.beginStep1();
                break;
        }
        // Returning true marks every message, known or not, as handled, so the Handler's own
        // handleMessage is not called.
        return true;
    }
}
