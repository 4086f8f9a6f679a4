/*
 * Starts a watch firmware update. It puts the BLE service into OTA mode, builds an OtaUpdater over
 * the activity's file path and local flag, registers the activity as the updater's listener, and
 * then schedules step one.
 */
package cn.pritenix.app.module.person.ota;

import com.smart.smartutils.ota.OtaUpdater;

class OtaStartTask implements Runnable {

    final OTAUpdateActivity activity;

    OtaStartTask(OTAUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.bleService.setOtaMode(true);
        this.activity.otaManager = new OtaUpdater(this.activity, this.activity.bleService, this.activity.filePath, this.activity.fileLocal);
        this.activity.otaManager.setListener(this.activity);
        // After three seconds, the MSG_BEGIN_STEP1 case in OtaUpdateCallback calls beginStep1 on
        // the updater built here.
        this.activity.handler.sendEmptyMessageDelayed(OTAUpdateActivity.MSG_BEGIN_STEP1, 3000);
    }
}
