/*
 * Settings screen for a connected watch that shows battery level, firmware version and app
 * version, and drives the firmware (OTA) update flow. When the BLE service connects, the screen
 * either uses the power and version it already has or asks the device for them; the replies come
 * back as broadcasts and events that are turned into Handler messages. A version check asks a
 * remote server whether an update exists, and its reply text is shown in an update dialog.
 * Confirming the dialog downloads a zip into the OTA folder on external storage and extracts it.
 * The extracted .bin path is then handed to OTAUpdateActivity. The static URL and path fields
 * carry this state between those steps.
 */
package cn.pritenix.app.module.person.ota;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritenix.app.R;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.module.search.SearchActivity;
import cn.pritenix.app.util.ContextHolder;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.util.FirmwareDownloadTask;
import cn.pritenix.app.util.ZipExtractorTask;
import cn.pritenix.app.view.SmartToolbar;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.BleUtils;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.HttpUtils;
import com.smart.smartutils.log.Logger;
import com.smart.smartutils.log.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SystemSetActivity extends BaseBleServiceActivity implements View.OnClickListener, BleService.BleEventListener {

    public static final String EXTRA_FILE_PATH = "FILE_PATH";
    public static final String EXTRA_FILE_LOCAL = "FILE_LOCAL";
    /**
     * Static, so every instance shares them: firmwareUrl is read by startFirmwareDownload and
     * extractDownloadedFirmware, and openOtaUpdate fills otaFileBase and otaBinPath.
     */
    public static String otaFileBase = "", otaBinPath = "", firmwareUrl = "";
    public static final int PERMISSION_REQUEST_CODE = 1;//Android 6.0
    public static final int MSG_DISCONNECT = 124;
    TextView fwVersionText, powerText, versionValueHint, appVersionText, fwVersionValue, bleNameText;
    private TextView netDialogDismissView,unusedHintText;
    private ImageView rightStatusImage, leftStatusImage;
    ImageView powerImage, fwVersionImage, versionArrow, fwVersionArrow;
    private SmartToolbar toolbar;
    private RelativeLayout backLayout;
    BleService bleService;
    Handler handler;
    private BleStateReceiver bleReceiver;
    private Dialog bleDialog;
    Dialog updateDialog;
    DialogHelper dialogHelper;
    private Dialog pendingDialog, networkDialog;
    private String otaScanDir;

    /**
     * Names in the scan folder accepted by SystemSetBinFilter; checkOtaFilesAndOpen only tests
     * whether this is null.
     */
    private String[] otaFileNames;
    static final int MSG_FW_VERSION = 123, MSG_POWER = 125, MSG_CAN_UPDATE = 126, MSG_CHECK_FAILED = 127, MSG_CHECK_DONE = 129;
    /**
     * versionChecked gates every path that starts a version check or registers the update
     * listener. updateDialogShown lets showUpdateDialog show its dialog once until the firmware
     * row is tapped again.
     */
    boolean versionChecked = false, updateDialogShown;

    private int powerLevel = 0;
    /**
     * updateMessage and serverResponse are written by HttpRequestTask on a worker thread;
     * showUpdateDialog puts updateMessage into the dialog text.
     */
    private String pendingSerial = "", serverResponse = "", updateMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_set2);
        // The KitKat check keeps the status bar colour call off older platform levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarColor(getResources().getColor(R.color.default_bg_color));
        }
        initViews();
        initToolbar();
    }

    private void initToolbar() {
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getString(R.string.system_set_2_title));
        toolbar.addLeftView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
    }

    /**
     * Adds to the shared filePaths field and returns that same list, so callers must clear it
     * first, as openOtaUpdate does. Matching compares the last fileExt.length() characters:
     * "/sdcard/OTA/fw.zip" with ".zip" matches. Folders whose path contains "/." are skipped. With
     * isSearchChild false, the loop stops at the first plain file in a folder, whether or not that
     * file matched.
     */
    public List<String> listFileName(String path, String fileExt, boolean isSearchChild) {

        File f = new File(path);
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            File fs = files[i];
            if (fs.isFile()) {
                if (fs.getPath().substring(fs.getPath().length() - fileExt.length()).equals(fileExt)) {
                    filePaths.add(fs.getPath());
                }
                if (!isSearchChild) {
                    break;
                }
            } else if (fs.isDirectory() && fs.getPath().indexOf("/.") == -1) {
                // The recursive call adds into the same filePaths list, so files from nested
                // folders come back in one flat list.
                listFileName(fs.getPath(), fileExt, isSearchChild);
            }
        }
        return filePaths;
    }

    private List<String> filePaths = new ArrayList<String>();


    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        dialogHelper = new DialogHelper(this);

        powerText = (TextView) findViewById(R.id.power_text);
        powerImage = (ImageView) findViewById(R.id.system_set_2_power_image);
        powerImage.setVisibility(View.GONE);
        fwVersionImage = (ImageView) findViewById(R.id.system_set_2_fw_version_image);
        fwVersionText = (TextView) findViewById(R.id.system_set_2_fw_version_text);
        fwVersionValue = (TextView) findViewById(R.id.system_set_2_fw_version_tv);
        fwVersionArrow = (ImageView) findViewById(R.id.system_set_2_fw_version_image1);

        versionArrow = (ImageView) findViewById(R.id.system_set_2_version_right);
        appVersionText = (TextView) findViewById(R.id.system_set_2_version_text);
        versionValueHint = (TextView) findViewById(R.id.system_set_2_version_tv1);

        bleNameText = (TextView) findViewById(R.id.system_set_2_ble_text);
        findViewById(R.id.system_set_2_ble).setOnClickListener(this);
        findViewById(R.id.system_set_2_version).setOnClickListener(this);
        findViewById(R.id.system_set_2_fw).setOnClickListener(this);


        // The update listener is registered only when online and before a version check has run;
        // otherwise nothing is registered here.
        if (NetworkUtils.isNetworkAvailable(ContextHolder.getAppContext())) {
            if (!versionChecked) {
                PgyUpdateManager.register(this, new UpdateAvailableListener(this));
            }
        }

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            // Shows versionName; if the package lookup fails, the text keeps its layout value.
            appVersionText.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        networkDialog = new Dialog(this, R.style.Theme_dialog);
        networkDialog.setContentView(R.layout.dialog_network);
        netDialogDismissView = (TextView) networkDialog.findViewById(R.id.dialog_net_diss);
        netDialogDismissView.setOnClickListener(this);
        // Every MSG_* message posted in this class goes to this handler, so its callback runs them
        // on the main thread.
        handler = new Handler(new SystemSetMessageCallback(this));
        bleReceiver = new BleStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BLE_GET_POWER");
        intentFilter.addAction("BLE_GET_FW_VERSION");
        intentFilter.addAction("BLE_OTA_CAN_UPDATE_ACTION");
        // Registered for the three BLE actions that BleStateReceiver handles; onDestroy
        // unregisters it.
        BleConstants.registerOwnReceiver(this, bleReceiver, intentFilter);
    }


    public void startFirmwareDownload() {
        String fileTailer = firmwareUrl.substring(firmwareUrl.length() - 4, firmwareUrl.length());
        if (fileTailer.equals(".zip")) {
            // The download target is the OTA folder on external storage, the same folder that
            // extractDownloadedFirmware and openOtaUpdate read.
            FirmwareDownloadTask firmwareDownloadTask = new FirmwareDownloadTask(firmwareUrl, Environment.getExternalStorageDirectory().getAbsolutePath() + "/OTA/", SystemSetActivity.this);
            firmwareDownloadTask.execute();
        } else {

            Toast.makeText(SystemSetActivity.this, getString(R.string.system_update_nonew), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews; the BLE listener is removed only when a
        // service was bound.
        unregisterReceiver(bleReceiver);
        PgyUpdateManager.unregister();
        if (bleService != null) {
            bleService.removeBleListener(this);
        }
    }

    @Override
    protected void onResume() {

        if (pendingDialog != null && pendingDialog.isShowing()) {
            updateDialog.dismiss();
        }

        //  6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs on every resume from API 23 up, so the request repeats until both storage
            // permissions are granted.
            requestStoragePermissions();
        }

        super.onResume();
    }

    // 6.0
    private void requestStoragePermissions() {
        if (ContextCompat.checkSelfPermission(SystemSetActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(SystemSetActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // WRITE comes first in this array, and that is the result onRequestPermissionsResult
            // checks.
            ActivityCompat.requestPermissions(SystemSetActivity.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only grantResults[0], the write permission, is checked. An empty result or a denial
            // closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBleServiceConnected(BleService bleService) {
        this.bleService = bleService;
        bleService.addBleListener(this);
        // Connected: if a nonzero power value is already cached, fill the UI from it. Otherwise
        // ask the device for version and power; those replies arrive later through
        // BleStateReceiver.
        if (bleService.isConnecting()) {
            powerImage.setVisibility(View.VISIBLE);

            if (bleService.getBlePower() != 0) {
                bleNameText.setText(WatchSettings.getInstance().getDeviceName());
                // The cached power picks the battery icon; see updateBatteryIcon for the ranges.
                updateBatteryIcon(bleService.getBlePower());
                powerText.setVisibility(View.GONE);


                if (!TextUtils.isEmpty(bleService.getFirmwareVersion())) {
                    fwVersionText.setText(bleService.getFirmwareVersion().toUpperCase());
                }
                fwVersionValue.setVisibility(View.GONE);

                if (!NetworkUtils.isNetworkAvailable(ContextHolder.getAppContext())) {

                } else {
                    // Starts the server version check only when online and not yet checked.
                    if (!versionChecked) {
                        startVersionCheck();
                    }
                }
            } else {
                bleService.bleManager.requestVersionAndPower();
            }
        }

        // When not connected, the firmware row shows the tap-to-connect prompt, and versionChecked
        // is cleared so the next connection checks again.
        if (!bleService.isConnecting()) {
            fwVersionValue.setVisibility(View.GONE);
            fwVersionImage.setVisibility(View.INVISIBLE);
            fwVersionText.setVisibility(View.VISIBLE);
            fwVersionText.setText(R.string.click_plice_conn);
            versionChecked = false;
        }
    }

    @Override
    public void onBleServiceDisconnected() {
        bleService = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back);
                break;
            case R.id.dialog_notifly_cancel:
                bleDialog.dismiss();
                break;
            case R.id.dialog_net_diss:
                networkDialog.dismiss();
                break;
            case R.id.dialog_notifly_confrim1:
                bleDialog.dismiss();
                // After disconnecting, MSG_DISCONNECT lets the handler callback refresh the screen
                // the same way as a disconnect event from onEvent.
                bleService.disconnectDevice();
                handler.sendEmptyMessage(MSG_DISCONNECT);
                break;
            // Version detection
            case R.id.system_set_2_version:
                if (NetworkUtils.isNetworkAvailable(ContextHolder.getAppContext())) {
                    if (!versionChecked) {
                        PgyUpdateManager.register(this, new UpdateCheckListener(this));
                    }
                }
                break;
            // Firmware update
            case R.id.system_set_2_fw:
                // Clearing this flag lets showUpdateDialog show the update dialog again after this
                // tap.
                updateDialogShown = false;
                checkOtaFilesAndOpen();
                break;
            // Disconnect the watch
            case R.id.system_set_2_ble:
                // Without a bound and connected service, the row opens the device search screen;
                // otherwise it asks to confirm a disconnect.
                if (bleService == null || !bleService.isConnecting()) {
                    startActivity(new Intent(this, SearchActivity.class));
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    break;
                }
                bleDialog = new Dialog(this, R.style.Theme_dialog);
                bleDialog.setContentView(R.layout.dialog_notifly);
                bleDialog.findViewById(R.id.dialog_notifly_confrim1).setOnClickListener(this);
                bleDialog.findViewById(R.id.dialog_notifly_cancel).setOnClickListener(this);
                bleDialog.show();
                break;

            case R.id.set_cancel_tv:
                dialogHelper.dismissSafely();
                break;
            case R.id.set_confirm_tv:
                // The APK URL is carried in the confirm view's tag. With an empty tag, the dialog
                // just closes and no download starts.
                String apkUrl = (String) v.getTag();
                if (!TextUtils.isEmpty(apkUrl)) {
                    UpdateManagerListener.startDownloadTask(this, apkUrl);
                }
                dialogHelper.dismissSafely();
                break;
        }
    }

    private void checkOtaFilesAndOpen() {
        // Scans the "what" folder on external storage with SystemSetBinFilter.
        otaScanDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "what";
        File scanDir = new File(otaScanDir);
        otaFileNames = scanDir.list(new SystemSetBinFilter(this));
        // File.list returns null when the folder is missing or cannot be read, but an empty array
        // when it exists with no matches. An empty array still opens OTAFileListActivity.
        if (otaFileNames == null) {
            if (bleService != null) {
                if (bleService.isConnecting()) {
                    // Null listing and connected: when offline, or when a check has already run,
                    // the network dialog shows; otherwise a version check starts. With no
                    // connection, nothing happens.
                    if (!NetworkUtils.isNetworkAvailable(ContextHolder.getAppContext())) {
                        networkDialog.show();
                    } else if (!versionChecked) {
                        startVersionCheck();
                    } else {
                        networkDialog.show();
                    }
                }
            }
        } else {
            startActivity(new Intent(SystemSetActivity.this, OTAFileListActivity.class));
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    @Override
    public void onEvent(BleUtils.BleState bleState) {
        // All three BLE states post MSG_DISCONNECT, so the UI changes happen on the handler's
        // thread, not the listener's.
        switch (bleState) {
            case BLE_DISCONN:
                handler.sendEmptyMessage(MSG_DISCONNECT);
                break;
            case BLE_OFF:
                handler.sendEmptyMessage(MSG_DISCONNECT);
                break;
            case DISS_CONNECT_DEVICE:
                handler.sendEmptyMessage(MSG_DISCONNECT);
                break;
        }
    }

    private class BleStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BLE_GET_POWER".equals(action)) {
                // The power and version extras are stored in the service's fields before MSG_POWER
                // is posted, so the handler reads values that are already current.
                SystemSetActivity.this.bleService.blePower = intent.getIntExtra("BLE_GET_POWER", 0);
                SystemSetActivity.this.bleService.firmwareVersion = intent.getStringExtra("BLE_GET_FW_VERSION");

                Message msg = Message.obtain();
                msg.what = MSG_POWER;
                // The message carries powerLevel as its obj.
                msg.obj = SystemSetActivity.this.powerLevel;
                SystemSetActivity.this.handler.sendMessage(msg);
            } else if ("BLE_GET_FW_VERSION".equals(action)) {
                SystemSetActivity.this.handler.sendEmptyMessage(MSG_FW_VERSION);
            } else {
                if ("BLE_OTA_CAN_UPDATE_ACTION".equals(action)) {
                    SystemSetActivity.this.handler.sendEmptyMessage(MSG_CAN_UPDATE);
                }
            }
        }
    }

    /**
     * Picks the icon by threshold: below 30 is low, 30 to 79.x is half, 80 and up is full. For
     * example, 55 gives the half icon and 29.5 gives the low one.
     */
    void updateBatteryIcon(float level) {
        if (level < 30) {
            powerImage.setImageResource(R.drawable.img_battery_low);
        } else if (level >= 30 && level < 80) {
            powerImage.setImageResource(R.drawable.img_battery_half);
        } else if (level >= 80) {
            powerImage.setImageResource(R.drawable.img_battery_full);
        }
    }

    final void showUpdateDialog() {
        // A null firmware version means no device info yet, so only a toast shows and no dialog.
        if (bleService.getFirmwareVersion() == null) {
            CharSequence noDeviceMessage = this.getString(R.string.ble_no_conn);
            Toast.makeText(this, noDeviceMessage, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is built once and reused, but its message and click listeners are set
            // again on each call.
            if (this.updateDialog == null) {
                this.updateDialog = new Dialog(this, R.style.Theme_dialog);
                this.updateDialog.setContentView(R.layout.dialog_update);
            }

            ((TextView) this.updateDialog.findViewById(R.id.dialog_notifly_text)).setText(this.updateMessage);
            this.updateDialog.findViewById(R.id.dialog_confrim).setOnClickListener(new DownloadConfirmListener(this));
            this.updateDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new DialogCancelListener(this));

            TextView titleTxt = (TextView) updateDialog.findViewById(R.id.TextView01);
            TextView notMenu = (TextView) updateDialog.findViewById(R.id.dialog_cancel);
            TextView yesMenu = (TextView) updateDialog.findViewById(R.id.dialog_confrim);

            titleTxt.setText(getString(R.string.download_and_update));
            notMenu.setText(getString(R.string.ota_update_not));
            yesMenu.setText(getString(R.string.btn_confrim));
            try {
                // Shows only when the dialog is not already visible and has not been shown since
                // the flag was last cleared; exceptions from show() are swallowed.
                if (this.updateDialog != null && !this.updateDialog.isShowing() && !updateDialogShown) {
                    this.updateDialog.show();
                    updateDialogShown = true;
                }
            } catch (Exception e) {
            }
        }
    }

    public void extractDownloadedFirmware() {
        String fileName = null;
        try {
            // Takes the last path segment of firmwareUrl as the file name. For example,
            // ".../files/fw1.zip" gives "fw1.zip", which becomes OTA/fw1.zip on external storage.
            URL url = new URL(SystemSetActivity.firmwareUrl);
            File file = new File(url.getFile());
            fileName = file.getName();
            Logger.info("fileName", fileName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/OTA/" + fileName;
        startZipExtraction(filePath);
    }

    // OTA
    public void openOtaUpdate() {
        // filePaths is shared with listFileName, so it is cleared before each scan to keep zip and
        // bin results apart.
        filePaths.clear();
        List<String> zipPaths = listFileName(Environment.getExternalStorageDirectory().getAbsolutePath() + "/OTA/", ".zip", true);// 父文件夹

        // Only the last zip found is kept, with its ".zip" dropped. For example,
        // "/sdcard/OTA/fw1.zip" gives the folder "/sdcard/OTA/fw1", which the extraction is
        // expected to produce.
        for (String zipPath : zipPaths) {
            Logger.debug("FILEMAIN", zipPath.substring(0, zipPath.length() - 4));
            otaFileBase = zipPath.substring(0, zipPath.length() - 4);
        }

        filePaths.clear();
        List<String> binPaths = listFileName(otaFileBase, ".bin", true);// 子文件夹

        // Only the last .bin found under that folder becomes otaBinPath; with none, the previous
        // static value stays.
        for (String binPath : binPaths) {
            Logger.debug("FILECHILD", binPath);
            otaBinPath = binPath;
        }

        Intent otaIntent = new Intent(SystemSetActivity.this, OTAUpdateActivity.class);
        otaIntent.putExtra(EXTRA_FILE_PATH, otaBinPath);
        // false tells OTAUpdateActivity that the file came from a download, not from a local pick.
        otaIntent.putExtra(EXTRA_FILE_LOCAL, false);
        startActivity(otaIntent);
    }

    public void startZipExtraction(String filePath) {
        // Extracts into the same OTA folder the zip was downloaded to; the boolean flag is passed
        // to ZipExtractorTask as given.
        ZipExtractorTask workerTask = new ZipExtractorTask(filePath, Environment.getExternalStorageDirectory().getAbsolutePath() + "/OTA/", SystemSetActivity.this, true);
        workerTask.execute();
    }

    private void startVersionCheck() {
        VersionCheckThread getVersion = new VersionCheckThread(this);
        getVersion.start();
    }

    /**
     * Runs one blocking HTTP call off the main thread and posts the reply to the given handler.
     * The what value is 291 for a version check and 292 otherwise.
     */
    class HttpRequestTask implements Runnable {
        private Handler handler;
        private String url;
        private String params;
        private String method;
        private boolean isCheckType;

        public HttpRequestTask(String method, String url, String params, Handler handler, boolean isCheckType) {
            super();
            this.method = method;
            this.url = url;
            this.params = params;
            this.handler = handler;
            this.isCheckType = isCheckType;
        }

        @Override
        public void run() {
            Message msg = new Message();
            if (isCheckType) {
                msg.what = 291;
            } else {
                msg.what = 292;
            }

            // For GET, the reply text is also copied into updateMessage for checks, or
            // serverResponse otherwise, before the message is posted.
            if (method.equals("GET")) {
                Logger.debug("p0000", "发送GET请求");
                msg.obj = HttpUtils.get(url, params);
                if (isCheckType) {
                    updateMessage = (String) msg.obj;
                } else {
                    serverResponse = (String) msg.obj;
                }
            }
            // For POST, the reply only goes into msg.obj; no field is updated.
            if (method.equals("POST")) {
                Logger.debug("iiiiiii", "发送POST请求");
                msg.obj = HttpUtils.post(url, params);
                Logger.debug("gggggggg", ">>>>>>>>>>>>" + msg.obj);
            }
            // The message is posted even when the method is neither GET nor POST; obj is then
            // null.
            handler.sendMessage(msg);
        }
    }

    public void checkRemoteVersion(String sn) {
        String fwId = bleService.getFirmwareVersion();
        // Drops the first character of the firmware version, so "V1.2.3" is sent as "1.2.3".
        // Versions of one character or less send no request.
        if (fwId.length() > 1) {
            fwId = fwId.substring(1, fwId.length());
            String url = "http://vendor.example/verlog.php?type=oat&sn=" + sn + "&ver=" + fwId;
            new Thread(new HttpRequestTask("GET", url, null, handler, true)).start();
        }
    }

    public void reportVersionCheck(String sn) {
        int versionCode = 0;
        try {
            // Get current version code
            versionCode = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String url = "http://vendor.example/verlog.php";
        String args = "type=oat&sn=" + sn;
        // Sends type and sn as GET parameters with the check flag set, so the reply lands in
        // updateMessage and arrives as what 291.
        new Thread(new HttpRequestTask("GET", url, args, handler, true)).start();
    }

    /**
     * Follows the URL and returns one of two things. For type 0, it returns the final URL;
     * HttpURLConnection follows redirects within the same protocol by default. For any other type,
     * it returns a file name. Returns null for a null or empty path, or when the connection fails.
     */
    public static String resolveDownloadUrl(String path, int type) {
        String filename = null;
        if ((path != null) && (path.length() >= 1)) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Reading the response code makes the request actually run, so getURL() then gives
                // the address after any redirect.
                conn.getResponseCode();            /* This will go to redirect url with 302 */
                URL finalUrl = conn.getURL();
                Logger.info("H3c", "x:" + finalUrl);

                if (type == 0) {           /* Only URL from redirect */
                    filename = finalUrl.toString();
                } else {                                /* Only Filename from redirect */
                    filename = conn.getHeaderField("Content-Disposition");   /* This header info provide file name info */
                    int nameIndex = (filename == null) ? -1 : filename.indexOf("filename=");
                    // For example, the header attachment; filename="fw.zip" gives the text after
                    // "filename=", cut at the next ";", with quotes removed and trimmed: fw.zip.
                    filename = (nameIndex < 0) ? null : filename.substring(nameIndex + 9).split(";")[0].replace("\"", "").trim();
                    if ((filename == null) || (filename.length() < 1)) {  /* In case of header info is null but need file name, return url path file name */
                        // The fallback uses the URL's path and query, such as "/d/fw.zip?x=1", not
                        // only the last segment.
                        filename = finalUrl.getFile();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is closed on success and on failure alike.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return filename;
    }

    /**
     * Returns this package's versionCode, or 0 if the package lookup fails.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
}
