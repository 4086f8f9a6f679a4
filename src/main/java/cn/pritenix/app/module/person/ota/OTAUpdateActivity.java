/*
 * Runs a firmware update over BLE for the file whose path arrives in the intent, showing progress
 * both in an on-screen progress view and in a system notification. onCreate checks the file and
 * builds the handler, the notification builder and two dialogs. Once the BLE service connects,
 * this screen registers as its listener and posts OtaStartTask. The OtaUpdater callbacks then
 * drive the notification and progress view, and they post success or failure messages to the
 * handler, whose work is done in OtaUpdateCallback. Back is ignored until the update has finished,
 * and onDestroy turns OTA mode off, detaches the listener and releases the updater.
 */
package cn.pritenix.app.module.person.ota;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.view.UpdateOTA_View2;
import cn.pritenix.app.view.UpdateView;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.BleUtils;
import com.smart.smartutils.log.DeviceModelChecker;
import com.smart.smartutils.log.Logger;
import com.smart.smartutils.ota.OtaUpdater;

import java.io.File;

public class OTAUpdateActivity extends BaseBleServiceActivity
        implements View.OnClickListener, BleService.BleEventListener, OtaUpdater.UpdateListener {

    public static final String EXTRA_UPDATE_TYPE = "OTAUpdateActivityType";
    /**
     * Points to the running screen from onCreate until onDestroy, and is null otherwise.
     */
    public static OTAUpdateActivity instance = null;

    BleService bleService;
    private BleUtils bleHelper;
    /**
     * Created only when loadUpdateFile finds the file; it stays null if the screen finishes early.
     */
    Handler handler;
    String filePath;
    boolean fileLocal;
    OtaUpdater otaManager;

    private boolean updateMode;


    private UpdateView updateView;
    private TextView subtitleText;
    private UpdateOTA_View2 progressView;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    Dialog notifyDialog;

    private Dialog confirmDialog;

    TextView notifyText;

    /**
     * Last computed percentage, from 0 to 100, shared by the notification text and the progress
     * view.
     */
    private int progress;

    /**
     * Every notification call uses this one id, so the updating, progress, success and fail
     * notices replace each other.
     */
    private final int NOTIFICATION_ID = 9001;

    /**
     * Handler message codes run from 167 (MSG_TIMEOUT) up to 171 (MSG_BEGIN_STEP1).
     */
    static final int MSG_TIMEOUT = 167;
    private final int MSG_PROGRESS = MSG_TIMEOUT + 1;
    static final int MSG_UPDATE_SUCCESS = MSG_TIMEOUT + 2;
    static final int MSG_UPDATE_FAIL = MSG_TIMEOUT + 3;
    static final int MSG_BEGIN_STEP1 = MSG_TIMEOUT + 4;

    private int currentState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_ota_update);

        setStatusBarColor(getResources().getColor(R.color.default_bg_color));

        // The rest of the setup depends on the file check inside loadUpdateFile.
        loadUpdateFile();
    }

    private void loadUpdateFile() {

        filePath = getIntent().getStringExtra(OTAFileListActivity.EXTRA_FILE_PATH);
        Log.w("ARZE188", "run----------------->" + filePath);
        fileLocal = getIntent().getBooleanExtra(OTAFileListActivity.EXTRA_FILE_LOCAL, false);
        // A missing path, or a path to a file that does not exist, finishes the screen before the
        // handler, notification objects and dialogs exist, so later code must allow for them being
        // null.
        if (filePath == null) {
            finish();
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                finish();
            } else {
                updateMode = getIntent().getBooleanExtra(EXTRA_UPDATE_TYPE, false);
                // Built on the thread running onCreate, with every message delegated to
                // OtaUpdateCallback.
                handler = new Handler(new OtaUpdateCallback(this));
                notificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // Starts at 0% and does not auto-cancel; the notification methods below keep
                // changing this same builder.
                notificationBuilder = new NotificationCompat.Builder(this);
                notificationBuilder.setContentTitle(getString(R.string.ota_update_updating))
                        .setAutoCancel(false)
                        .setContentText("0%")
                        .setSmallIcon(R.drawable.logo);

                this.confirmDialog = new android.app.Dialog(this,
                        R.style.Theme_dialog);
                this.confirmDialog.setContentView(R.layout.dialog_update_not);
                this.confirmDialog.findViewById(R.id.dialog_yes).setOnClickListener(this);
                this.confirmDialog.findViewById(R.id.dialog_no).setOnClickListener(this);

                Window confirmWindow = confirmDialog.getWindow();
                WindowManager.LayoutParams confirmParams = confirmWindow.getAttributes();
                // An alpha of 0.9 makes the confirm dialog's window slightly see-through.
                confirmParams.alpha = 0.9f;
                confirmWindow.setAttributes(confirmParams);

                this.notifyDialog = new Dialog(this, R.style.Theme_dialog);
                this.notifyDialog.setContentView(R.layout.dialog_notifly);
                this.notifyDialog.findViewById(R.id.dialog_notifly_confrim1).setOnClickListener(this);
                this.notifyDialog.findViewById(R.id.dialog_notifly_cancel).setOnClickListener(this);
                this.notifyText = (TextView) this.notifyDialog.findViewById(R.id.dialog_notifly_text);
                subtitleText = (TextView) findViewById(R.id.ota_update_subtitle);
                subtitleText.setOnClickListener(this);
                // OR-ing in the underline flag keeps the existing paint flags while underlining
                // the subtitle.
                subtitleText.setPaintFlags(subtitleText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                subtitleText.setText(getString(R.string.ota_update_not));

                progressView = (UpdateOTA_View2) findViewById(R.id.roundProgressBar2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // OTA mode is switched off and this listener detached before the updater is released.
        // The service is null when the screen finishes from onCreate before it is bound.
        if (bleService != null) {
            bleService.setOtaMode(false);
            bleService.removeBleListener(this);
        }
        instance = null;

        if (otaManager != null) {
            otaManager.release();
        }


        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back works only after the updater reports SUCCEE or FAIL; while otaManager is still null
        // or the update is running, the press is swallowed.
        if (otaManager != null && (otaManager.getState() == OtaUpdater.UpdateState.SUCCEE
                || otaManager.getState() == OtaUpdater.UpdateState.FAIL)) {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back);
        }
    }

    /* begin: ble */
    @Override
    public void onEvent(BleUtils.BleState bleState) {

        switch (bleState) {
            case DISCOVER_SERVICES_SUCCEE:
                if (DeviceModelChecker.matchesAnyOfCategories1_7_8_9()) {
                    Logger.log("DISCOVER_SERVICES_SUCCEE", "--------isShowNew设置勿扰模式");
                    // The same category check and filter type are applied again in
                    // onBinLengthAsked.
                    bleService.bleManager.setEventFilterTypes(2);
                }
                // Every service discovery schedules its own step 3 message 5 seconds later.
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 5000);

                break;

            default:
                break;
        }
    }

    @Override
    public void onBleServiceConnected(BleService bleService) {

        // The service is stored, this listener added and flushCommands called before the start
        // task is posted, so the task sees the stored service.
        this.bleService = bleService;
        bleService.addBleListener(this);
        bleService.flushCommands();

        try {
            // handler is null when loadUpdateFile finished the screen, and then no update is
            // started.
            if (handler != null) {
                handler.post(new OtaStartTask(this));
            }

        } catch (Exception e) {

            // Any exception while posting ends the screen instead of leaving it waiting.
            finish();

        }

    }

    @Override
    public void onBleServiceDisconnected() {

        // onDestroy and the success and fail notifications check for null before they touch the
        // service.
        bleService = null;
    }

    /* end : ble */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_notifly_cancel:

                notifyDialog.dismiss();
                break;
            case R.id.dialog_notifly_confrim1:

                notifyDialog.dismiss();
                finish();
                break;

            case R.id.dialog_no:
                this.confirmDialog.dismiss();
                break;

            case R.id.dialog_yes:
                this.confirmDialog.dismiss();
                // otaManager may still be null here; its timeout is stopped only when it exists,
                // and the screen closes either way.
                if (otaManager != null) {
                    otaManager.stopTimeout();
                }
                finish();
                break;

            case R.id.ota_update_subtitle:
                confirmDialog.show();
        }
    }

    private void showUpdatingNotification(NotificationManager nManager,
                                          NotificationCompat.Builder nBuilder, int id) {
        // Resets the bar to 0 of 100 for a fresh update notice.
        nBuilder.setProgress(100, 0, false);

        Intent resultIntent = new Intent(this, OTAUpdateActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addParentStack(OTAUpdateActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // The request code is the current time cast to int, and FLAG_UPDATE_CURRENT refreshes the
        // extras of a matching pending intent. With CLEAR_TOP and SINGLE_TOP, tapping the notice
        // returns to an existing copy of this screen instead of stacking a new one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                this,
                (int) System.currentTimeMillis(),
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(resultPendingIntent);

        // Cancelling first removes any earlier notice with this id before the new one is posted.
        nManager.cancel(id);

        nManager.notify(id, nBuilder.build());
    }

    private void cancelNotification(NotificationManager nManager, int id) {
        nManager.cancel(id);
    }

    /**
     * Success fills the bar, makes the notice auto-cancel and vibrate, then takes the service out
     * of OTA mode if it is still connected.
     */
    private void showSuccessNotification(NotificationManager nManager,
                                         NotificationCompat.Builder nBuilder, boolean indeterminate,
                                         int id) {
        // 在操作完成后，我们更新通知进度条
        nBuilder.setProgress(100, 100, indeterminate).setContentText("100%")
                .setContentTitle(getString(R.string.ota_update_succee))
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE);
        nManager.notify(id, nBuilder.build());
        if (bleService != null) {
            bleService.setOtaMode(false);
        }
    }

    /**
     * Unlike success, the bar keeps its last progress; only the title, auto-cancel and vibration
     * change before OTA mode is switched off.
     */
    private void showFailNotification(NotificationManager nManager,
                                      NotificationCompat.Builder nBuilder,
                                      int id) {
        // 在操作完成后，我们更新通知进度条
        nBuilder
                .setContentTitle(getString(R.string.ota_update_fail))
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE);
        nManager.notify(id, nBuilder.build());
        if (bleService != null) {
            bleService.setOtaMode(false);
        }
    }


    private void updateProgressNotification(NotificationManager nManager,
                                            NotificationCompat.Builder nBuilder,
                                            long total,
                                            long progress,
                                            boolean indeterminate, int id) {
        // The percentage is progress over total, computed in float and then cut down by the int
        // cast: 512 of 2048 gives 25, and 995 of 1000 gives 99. The parameter progress shadows the
        // field, and the field receives the result.
        nBuilder.setProgress(100, this.progress = (int) (((float) progress / total) * 100),
                indeterminate).setAutoCancel(false);
        // notificationBuilder is the same object as nBuilder in every call made here.
        notificationBuilder.setContentText(new String(this.progress + "%"));
        nManager.notify(id, nBuilder.build());
        // A cut-down 99 is raised to 100 for the progress view only, after the notification
        // already says 99%; so 995 of 1000 shows 100 on screen.
        if (this.progress == 99) {
            this.progress++;
            progressView.setProgress(this.progress);
        } else {
            progressView.setProgress(this.progress);
        }
    }

    /* begin: UpdateListener */
    @Override
    public void onBinLengthAsked() {
        // Posts the 0% notice and, for the matched device categories, sets event filter type 2,
        // just as onEvent does after service discovery.
        showUpdatingNotification(notificationManager,
                notificationBuilder, NOTIFICATION_ID);
        if (DeviceModelChecker.matchesAnyOfCategories1_7_8_9()) {
            Logger.log("onUpdateBegin", "--------isShowNew设置勿扰模式");
            bleService.bleManager.setEventFilterTypes(2);
        }
    }

    @Override
    public void onOffsetRequested(long size) {
        // size is the offset the updater reports, measured against its bin length to form the
        // percentage.
        updateProgressNotification(notificationManager,
                notificationBuilder,
                otaManager.getBinLength(), size, false,
                NOTIFICATION_ID);
    }

    @Override
    public void onFail() {
        // The notification is updated first, and then MSG_UPDATE_FAIL goes to the handler, whose
        // callback handles the rest.
        showFailNotification(notificationManager, notificationBuilder,
                NOTIFICATION_ID);
        handler.sendEmptyMessage(MSG_UPDATE_FAIL);

    }

    @Override
    public void onSuccess() {
        // The notification is updated first, and then MSG_UPDATE_SUCCESS goes to the handler,
        // whose callback handles the rest.
        showSuccessNotification(notificationManager,
                notificationBuilder, false, NOTIFICATION_ID);
        handler.sendEmptyMessage(MSG_UPDATE_SUCCESS);

    }
    /* end: UpdateListener */
}
