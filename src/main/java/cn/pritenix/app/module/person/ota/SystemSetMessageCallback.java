/*
 * Updates the system settings screen from messages sent to its handler. Connection, disconnection
 * and battery messages switch which firmware, power and device-name views are visible.
 * MSG_CHECK_DONE reads the static firmwareUrl to show the offered firmware version and start a
 * remote check for the watch model. The versionChecked flag is shared with the dialog listeners,
 * which clear it so this check can run again. The disconnect, power and check-done cases read the
 * activity's bleService, so it must be set before those messages arrive.
 */
package cn.pritenix.app.module.person.ota;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.pritenix.app.R;
import cn.pritenix.app.util.ProductModelParser;
import cn.pritenix.app.view.ToastHelper;

import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.Logger;

class SystemSetMessageCallback implements Handler.Callback {

    final SystemSetActivity activity;

    SystemSetMessageCallback(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SystemSetActivity.MSG_FW_VERSION:
                Logger.logInfoTagged("SystemSetActivity", "蓝牙已经连接");
                this.activity.powerText.setVisibility(View.GONE);
                break;
            case SystemSetActivity.MSG_DISCONNECT:
                // Only reverts to the connect prompt when isConnecting is false, so views stay as
                // they are while a connection is in progress.
                if (!this.activity.bleService.isConnecting()) {
                    this.activity.powerImage.setVisibility(View.GONE);
                    this.activity.fwVersionText.setVisibility(View.VISIBLE);
                    this.activity.fwVersionText.setText(R.string.click_plice_conn);
                    this.activity.powerText.setVisibility(View.VISIBLE);
                    this.activity.bleNameText.setText(R.string.click_plice_conn);
                    this.activity.fwVersionImage.setVisibility(View.INVISIBLE);
                    this.activity.fwVersionValue.setVisibility(View.GONE);
                }
                break;
            case SystemSetActivity.MSG_POWER:
                if (this.activity.bleService.isConnecting()) {
                    this.activity.fwVersionValue.setVisibility(View.GONE);
                    this.activity.fwVersionImage.setVisibility(View.INVISIBLE);
                    this.activity.powerImage.setVisibility(View.VISIBLE);
                    this.activity.fwVersionText.setText(this.activity.bleService.getFirmwareVersion());
                    this.activity.fwVersionText.setVisibility(View.VISIBLE);
                    // A power of 0 leaves the device name and power hint unchanged; any other
                    // value updates the battery icon and shows the name from WatchSettings.
                    if (this.activity.bleService.getBlePower() != 0) {
                        this.activity.updateBatteryIcon(this.activity.bleService.getBlePower());
                        this.activity.bleNameText.setText(WatchSettings.getInstance().getDeviceName());
                        this.activity.powerText.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            case SystemSetActivity.MSG_CHECK_FAILED:
                ToastHelper.show(this.activity, this.activity.getString(R.string.ota_fail_null));
                break;
            case SystemSetActivity.MSG_CHECK_DONE:
                // With no firmwareUrl only a toast is shown; otherwise the URL must end in ".zip"
                // for anything further to happen.
                if (SystemSetActivity.firmwareUrl == null) {
                    ToastHelper.show(this.activity, this.activity.getString(R.string.ota_fail_tip));
                    break;
                } else if (SystemSetActivity.firmwareUrl != null) {
                    Logger.logInfoTagged("新的URL2", SystemSetActivity.firmwareUrl);
                    Logger.logInfoTagged3("分析URL", "" + SystemSetActivity.firmwareUrl.substring(SystemSetActivity.firmwareUrl.length() - 4, SystemSetActivity.firmwareUrl.length()).equals(".zip"));
                    if (SystemSetActivity.firmwareUrl.substring(SystemSetActivity.firmwareUrl.length() - 4, SystemSetActivity.firmwareUrl.length()).equals(".zip")) {
                        // Takes the five characters before ".zip" as the version, so
                        // ".../fw_1.2.3.zip" gives "1.2.3"; this needs a URL of at least nine
                        // characters.
                        String urlVersion = SystemSetActivity.firmwareUrl.substring(SystemSetActivity.firmwareUrl.length() - 9, SystemSetActivity.firmwareUrl.length() - 4);
                        Logger.logInfoTagged3("版本号2", SystemSetActivity.firmwareUrl.substring(SystemSetActivity.firmwareUrl.length() - 9));
                        // Runs only while versionChecked is false and a connection is in progress;
                        // the cancel and confirm listeners clear versionChecked again.
                        if (!this.activity.versionChecked && this.activity.bleService.isConnecting()) {
                            this.activity.fwVersionText.setVisibility(View.GONE);
                            this.activity.fwVersionImage.setVisibility(View.VISIBLE);
                            this.activity.fwVersionValue.setText(urlVersion);
                            this.activity.fwVersionValue.setVisibility(View.VISIBLE);
                            String macHexAndVersion = WatchSettings.getInstance().getHexCode();
                            // The model code is the ten characters right after the first "FF" in
                            // the hex string, decoded by ProductModelParser; hex strings of 60
                            // characters or fewer skip the remote check.
                            if (macHexAndVersion.length() > 60) {
                                int modelBeginIndex = macHexAndVersion.indexOf("FF");
                                String parsed = macHexAndVersion.substring(modelBeginIndex + 2, modelBeginIndex + 12);
                                String model = ProductModelParser.parse(parsed);
                                // Two parsed models are renamed before the lookup: "P4001" becomes
                                // "MP4001" and "P1003" becomes "P0062".
                                if ("P4001".equals(model)) {
                                    model = "M" + model;
                                } else if ("P1003".equals(model)) {
                                    model = "P0062";
                                }
                                this.activity.checkRemoteVersion(model);
                                break;
                            }
                        }
                    } else {
                        Toast.makeText(this.activity, this.activity.getString(R.string.system_update_nonew), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
            case 291:
                this.activity.showUpdateDialog();
                break;
        }
        return true;
    }
}
