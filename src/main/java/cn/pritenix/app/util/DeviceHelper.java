package cn.pritenix.app.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.HttpUtils;

/**
 * Watch firmware update check and download. A check runs UpdateCheckTask on a worker thread: the
 * update server answers with a redirect to the newer firmware zip, whose release note is then
 * fetched. The result reaches the listener on the main thread through UpdateMessageHandler. A
 * download saves the zip under &lt;external storage&gt;/OTA/ and unpacks it for the OTA screen
 * (FirmwareDownloadTask).
 * Build it on the main thread, where the handler belongs.
 */
public class DeviceHelper {

    /**
     * Told the result of each check.
     */
    public interface NavigationListener {
        /**
         * A newer firmware exists at downloadUrl; desc is its release note.
         */
        void onNewVersionFound(String downloadUrl, String desc);

        /**
         * The server offers no newer firmware.
         */
        void onNoUpdateFound();
    }

    NavigationListener updateListener;

    /**
     * The zip address of the newer firmware found by the last check.
     */
    String firmwareUrl;

    final Handler handler = new UpdateMessageHandler(this);

    public void setListener(NavigationListener listener) {
        updateListener = listener;
    }

    /**
     * Asks the update server about the connected watch's model (read from the advertised hex code
     * stored in WatchSettings) at the given firmware version. Without a version there is nothing to
     * compare, and no check runs.
     */
    public void checkFirmwareVersion(String version) {
        String hexCode = WatchSettings.getInstance().getHexCode();
        if (hexCode.length() > 60 && !TextUtils.isEmpty(version)) {
            int modelBeginIndex = hexCode.indexOf("FF");
            String model = ProductModelParser.parse(hexCode.substring(modelBeginIndex + 2, modelBeginIndex + 12));
            if ("P4001".equals(model)) {
                model = "M" + model;
            } else if ("P1003".equals(model)) {
                model = "P0062";
            }
            new Thread(new UpdateCheckTask(this, model, version)).start();
        }
    }

    /**
     * Fetches the release note of the firmware found for sn and version and hands it to the
     * handler (message 2). The note server takes the version without its first character, for
     * example "V1.2" as "1.2".
     */
    static void requestReleaseNote(DeviceHelper owner, String sn, String version) {
        String note = HttpUtils.get("http://vendor.example/verlog.php?type=oat&sn=" + sn + "&ver="
                + version.substring(1), null);
        owner.handler.obtainMessage(2, note).sendToTarget();
    }

    /**
     * Downloads the firmware zip into &lt;external storage&gt;/OTA/ and goes on to the OTA update.
     */
    public void startFirmwareUpdate(String downloadUrl, Context context) {
        new FirmwareDownloadTask(downloadUrl, Environment.getExternalStorageDirectory().getAbsolutePath() + "/OTA/",
                context).execute();
    }
}
