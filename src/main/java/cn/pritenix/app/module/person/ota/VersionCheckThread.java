package cn.pritenix.app.module.person.ota;

import cn.pritenix.app.util.ProductModelParser;

import com.smart.smartutils.config.WatchSettings;

/**
 * Asks the update server for a newer firmware of the connected watch's model and version. The
 * final address after the server's redirect goes into SystemSetActivity.firmwareUrl, then the
 * activity's handler gets MSG_CHECK_DONE, or MSG_CHECK_FAILED when the check could not be made.
 */
class VersionCheckThread extends Thread {

    final SystemSetActivity activity;

    VersionCheckThread(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String model = "";
            String macHexAndVersion = WatchSettings.getInstance().getHexCode();
            if (macHexAndVersion.length() > 60) {
                int modelBeginIndex = macHexAndVersion.indexOf("FF");
                model = ProductModelParser.parse(macHexAndVersion.substring(modelBeginIndex + 2, modelBeginIndex + 12));
                if ("P4001".equals(model)) {
                    model = "M" + model;
                } else if ("P1003".equals(model)) {
                    model = "P0062";
                }
            }
            SystemSetActivity.firmwareUrl = SystemSetActivity.resolveDownloadUrl(
                    "http://update.example/update-ver.php?sn=" + model + "&ver="
                            + this.activity.bleService.getFirmwareVersion(), 0);
            this.activity.handler.sendEmptyMessage(SystemSetActivity.MSG_CHECK_DONE);
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(SystemSetActivity.MSG_CHECK_FAILED);
        }
    }
}
