/*
 * Main screen after launch. It hosts four tab fragments in one container, switched from the bottom
 * bar, and once the bound BleService connects it registers itself as a BLE listener. BLE state
 * events refresh the day tab's connection title, and service discovery schedules a device check
 * that runs only when the BLE side is idle. Battery broadcasts drive a low-power reminder limited
 * to once a day through shared preferences, and onCreate asks the update SDK for a newer app
 * build. StateFlags stays ready while this activity is alive.
 */
package cn.pritenix.app.module.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.pritenix.app.R;
import cn.pritenix.app.module.analysis.AnalysisFragment;
import cn.pritenix.app.module.day.DayFragment;
import cn.pritenix.app.module.person.MineFragment;
import cn.pritenix.app.module.play.PlayFragment;
import cn.pritenix.app.util.ContextHolder;
import cn.pritenix.app.util.DeviceHelper;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.util.SharedPrefsUtil;
import cn.pritenix.app.view.SmartMainBottomLayout;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.SimpleBleManager;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.log.GlobalFlags;
import com.smart.smartutils.log.Logger;
import com.smart.smartutils.log.NetworkUtils;
import com.smart.smartutils.timing.StateFlags;
import com.smart.smartutils.model.WatchRecord;

public class MainActivity extends BaseBleServiceActivity implements View.OnClickListener,
        DeviceHelper.NavigationListener, SmartMainBottomLayout.OnBottomClickListener,
        BleService.BleEventListener {

    private FragmentManager fragmentManager;
    private PlayFragment playFragment;
    private DayFragment dayFragment;
    private MineFragment personFragment;
    private AnalysisFragment analysisFragment;
    private Fragment currentFragment;
    private SmartMainBottomLayout bottomLayout;
    private PowerReceiver powerReceiver;
    /**
     * Created on the main thread with the activity, so every task posted here runs on the UI
     * thread and may touch views.
     */
    private Handler mainHandler = new Handler();
    /**
     * Package-visible because AppUpdateListener fills it with the app update prompt; the low-power
     * reminder reuses the same dialog.
     */
    DialogHelper lowPowerDialog;
    /**
     * Dialog for versions reported through onNewVersionFound; its confirm button passes the URL to
     * DeviceHelper.startFirmwareUpdate.
     */
    private DialogHelper updateDialog;
    /**
     * Index of the visible tab, 0 to 3 in the order day, analysis, play, mine. onTabSelected
     * returns early when the new index matches it.
     */
    private int currentTab = 0;
    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press always shows the toast.
     */
    private long lastBackPressTime;
    private DeviceHelper deviceHelper;
    private BleService bleService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //  沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarColor(getResources().getColor(R.color.main_color_bottom));
        }
        // initViews needs the layout set above for findViewById, and it has to run before
        // initBottomLayout and showDefaultFragment, which use the views, fragment manager and
        // DeviceHelper it creates.
        initViews();
        initBottomLayout();
        showDefaultFragment();
        registerReceivers();
        // Cleared again in onDestroy, so the flag follows this activity's lifetime.
        StateFlags.setReady(true);
        GlobalFlags.uploadIdle = true;
        // refreshConnectionStatus does nothing until both bleService and dayFragment are set, and
        // onBleServiceConnected refreshes again once the service arrives.
        mainHandler.postDelayed(new DelayedStatusRefreshTask(this), 500L);
        checkAppUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StateFlags.setReady(false);
        // bleService stays null if the service never connected, and in that case no listener was
        // added.
        if (bleService != null) {
            bleService.removeBleListener(this);
        }
        if (powerReceiver != null) {
            unregisterReceiver(powerReceiver);
        }
    }

    private void registerReceivers() {
        powerReceiver = new PowerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECREATE_MAINACTIVITY");
        intentFilter.addAction("BLE_GET_POWER");
        intentFilter.addAction("LOW_POWER_REMIND");
        // All three actions share one receiver, which dispatches on the action string.
        BleConstants.registerOwnReceiver(this, powerReceiver, intentFilter);
    }

    private void initViews() {
        bottomLayout = (SmartMainBottomLayout) findViewById(R.id.main_bottom_layout);
        fragmentManager = getFragmentManager();
        lowPowerDialog = new DialogHelper(this);
        updateDialog = new DialogHelper(this);
        deviceHelper = new DeviceHelper();
    }

    private void initBottomLayout() {
        bottomLayout.setOnBottomClickListener(this);
        deviceHelper.setListener(this);
    }

    /**
     * Adds the day fragment only if it does not exist yet and makes it current, so tab switching
     * starts from index 0.
     */
    private void showDefaultFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (dayFragment == null) {
            dayFragment = new DayFragment();
            transaction.add(R.id.main_layout_fragment, dayFragment);
        }
        transaction.show(dayFragment);
        transaction.commit();
        currentFragment = dayFragment;
        currentTab = 0;
    }

    @Override
    public void onTabSelected(int index) {
        // Reselecting the current tab does nothing.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each case creates its fragment on first use and adds it to the container, then hides the
        // current fragment and shows the target. Hidden fragments keep their state instead of
        // being recreated. commitAllowingStateLoss lets the switch go through even after state has
        // been saved, at the cost that the change may be lost on restore.
        switch (index) {
            case 0:
                if (dayFragment == null) {
                    dayFragment = new DayFragment();
                    transaction.add(R.id.main_layout_fragment, dayFragment);
                }
                transaction.hide(currentFragment);
                transaction.show(dayFragment);
                transaction.commitAllowingStateLoss();
                currentFragment = dayFragment;
                break;
            case 1:
                if (analysisFragment == null) {
                    analysisFragment = new AnalysisFragment();
                    transaction.add(R.id.main_layout_fragment, analysisFragment);
                }
                transaction.hide(currentFragment);
                transaction.show(analysisFragment);
                transaction.commitAllowingStateLoss();
                currentFragment = analysisFragment;
                break;
            case 2:
                if (playFragment == null) {
                    playFragment = new PlayFragment();
                    transaction.add(R.id.main_layout_fragment, playFragment);
                }
                transaction.hide(currentFragment);
                transaction.show(playFragment);
                transaction.commitAllowingStateLoss();
                currentFragment = playFragment;
                break;
            case 3:
                if (personFragment == null) {
                    personFragment = new MineFragment();
                    transaction.add(R.id.main_layout_fragment, personFragment);
                }
                transaction.hide(currentFragment);
                transaction.show(personFragment);
                transaction.commitAllowingStateLoss();
                currentFragment = personFragment;
                break;
        }
    }

    @Override
    public void onBleServiceConnected(BleService service) {
        if (service != null) {
            this.bleService = service;
            // A device check is scheduled 25 s later; onEvent schedules another one after each
            // successful service discovery.
            mainHandler.postDelayed(new DelayedDeviceSyncTask(this), 25000L);
            // This registration pairs with removeBleListener in onDestroy.
            bleService.addBleListener(this);
            refreshConnectionStatus();
            if (dayFragment != null) {
                dayFragment.reload();
            }
        }
    }

    // Checks the connected device for an update unless the BLE side is busy.
    final void syncDeviceInfo() {
        // The firmware check needs a known device version, a syncing device and neither an OTA
        // update nor a data transfer running.
        if (bleService != null && !TextUtils.isEmpty(bleService.getFirmwareVersion()) && bleService.isSyncing()
                && !BleService.otaMode && !SimpleBleManager.dataSyncing) {
            deviceHelper.checkFirmwareVersion(bleService.getFirmwareVersion());
        }
    }

    @Override
    public void onBleServiceDisconnected() {

    }

    public boolean isDeviceConnected() {
        // A missing service counts as disconnected; otherwise isSyncing serves as the connected
        // state throughout this class.
        return bleService == null ? false : bleService.isSyncing();
    }

    public WatchRecord getDayData() {
        // Returns null until the day tab has been created.
        return dayFragment != null ? dayFragment.getDayData() : null;
    }

    @Override
    public void onEvent(SimpleBleManager.BleState bleState) {
        // Every state event, whatever its kind, posts a title refresh to the main handler, so the
        // view update runs on the UI thread.
        mainHandler.post(new StatusRefreshTask(this));
        switch (bleState) {
            case DISCOVER_SERVICES_SUCCEE:
                // Only successful service discovery schedules the delayed device check. If an OTA
                // update is running, the reconnection also sets StateFlags ready again.
                mainHandler.postDelayed(new DeviceSyncTask(this), 25000L);
                if (getBleService() != null) {
                    Logger.log("ARZE8", "run----------------------->BLE_CONN" + BleService.otaRunning);
                }
                if (BleService.otaRunning) {
                    StateFlags.setReady(true);
                    Logger.log("ARZE8", "run----------------------->BLE_CONNisReady");
                }

                break;
        }

    }

    public BleService getBleService() {
        return bleService;
    }

    final void refreshConnectionStatus() {
        // Does nothing until both the service and the day fragment exist.
        if (bleService == null || dayFragment == null) {
            return;
        }
        if (bleService.isSyncing()) {
            dayFragment.setTitleColor2(getString(R.string.day_eq_connected), R.color.isconnected_text_color);
        } else {
            dayFragment.setTitleColor2(getString(R.string.day_eq_disconnect), R.color.isconnected_text_color);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press more than 3 s after the last recorded one shows the toast and records
            // the time, while a second press within 3 s falls through to the default key handling.
            // For example, presses at 10 000 and 12 000 ms exit, but presses at 10 000 and 14 000
            // ms show the toast twice.
            if (System.currentTimeMillis() - lastBackPressTime > 3000L) {
                Toast.makeText(this, getString(R.string.play_exit_to_click), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkAppUpdate() {
        // Registers with the update SDK only when a network is available; the result arrives in
        // AppUpdateListener, which fills lowPowerDialog.
        if (NetworkUtils.isNetworkAvailable(ContextHolder.getAppContext())) {
            PgyUpdateManager.register(this, new AppUpdateListener(this));
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Listeners below.
    // //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onNewVersionFound(String downloadUrl, String releaseNote) {
        // An empty or null release note is replaced by a generic download-and-update prompt.
        releaseNote = TextUtils.isEmpty(releaseNote) ? getString(R.string.download_and_update) : releaseNote;
        updateDialog.showWithText(R.layout.time_set, releaseNote, R.id.dialog_title);
        // This prompt has its own click listener, so its confirm button starts a firmware update
        // instead of the app download that onClick starts.
        updateDialog.setClickListeners(new UpdateDialogClickListener(), R.id.set_cancel_tv, R.id.set_confirm_tv);
        updateDialog.setText(getString(R.string.ota_update_not), R.id.set_cancel_tv);
        updateDialog.setText(getString(R.string.btn_confrim), R.id.set_confirm_tv);
        updateDialog.getView(R.id.set_confirm_tv).setTag(downloadUrl);
    }

    @Override
    public void onNoUpdateFound() {

    }

    private class UpdateDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.set_cancel_tv:
                    updateDialog.dismissSafely();
                    break;
                case R.id.set_confirm_tv:
                    // Only a String tag is used as the URL; without one the dialog just closes.
                    if (v.getTag() instanceof String) {
                        String downloadUrl = (String) v.getTag();
                        deviceHelper.startFirmwareUpdate(downloadUrl, MainActivity.this);
                    }
                    updateDialog.dismissSafely();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the app update prompt that AppUpdateListener shows in lowPowerDialog.
        switch (v.getId()) {
            case R.id.set_cancel_tv:
                lowPowerDialog.dismissSafely();
                break;
            case R.id.set_confirm_tv:
                // The tag set by AppUpdateListener is the download URL. TextUtils.isEmpty treats
                // null as empty, so a missing URL only closes the dialog.
                String downloadUrl = (String) v.getTag();
                if (!TextUtils.isEmpty(downloadUrl)) {
                    UpdateManagerListener.startDownloadTask(this, downloadUrl);
                }
                lowPowerDialog.dismissSafely();
                break;
        }
    }

    private class PowerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Dropping the references makes onTabSelected create fresh day and analysis fragments
            // the next time those tabs are chosen, and makes refreshConnectionStatus and
            // getDayData treat the day tab as absent until then.
            if ("RECREATE_MAINACTIVITY".equals(action)) {
                dayFragment = null;
                analysisFragment = null;
            }
            if ("BLE_GET_POWER".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                // The level is read under the same key as the action. If that key is missing,
                // getInt yields 0, which counts as low battery below.
                int power = bundle.getInt("BLE_GET_POWER");
                Log.e("BOPOWER", "mainActivity  电量广播接受成功-------" + power);
                handleBatteryLevel(power);
            }
            if ("LOW_POWER_REMIND".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                bundle.getString("LOW_POWER_REMIND");
                int powerVal = bundle.getInt("LOW_POWER_REMIND");
                Log.e("BOPOWER", "MainActivity  收到低电量手表自动上传的电量信息-------");
                handleBatteryLevel(powerVal);
            }
        }

    }

    /**
     * Preference key whose stored value is only read and reset here: it returns to 0 when a
     * connected device reports above 30 while it is non-zero.
     */
    public static final String LOW_POWER_KEY = "LOW_POWER_KEY";
    /**
     * Preference key holding the time in ms of the last low-power reminder.
     */
    public static final String LAST_REMIND_KEY = "LAST_REMIND_KEY";

    /**
     * A connected device at 30 or below gets the low-power layout at most once a day, gated by
     * canRemindToday, and the dialog buttons are wired to LowPowerClickListener on every such
     * report. For example, level 25 with the last reminder 30 hours ago stores the current time
     * and sets the layout, while level 25 again an hour later only rewires the buttons. A
     * connected device above 30 resets a non-zero LOW_POWER_KEY to 0.
     */
    private void handleBatteryLevel(int batteryLevel) {
        long lowTime = SharedPrefsUtil.getLong(MainActivity.this, LOW_POWER_KEY, 0L);
        if (isDeviceConnected() && batteryLevel <= 30) {
            if (canRemindToday()) {
                SharedPrefsUtil.putLong(MainActivity.this, LAST_REMIND_KEY, System.currentTimeMillis());
                lowPowerDialog.setContentView(R.layout.dialog_low_power);
            }
            lowPowerDialog.setClickListeners(new LowPowerClickListener(this), //
                    R.id.lowpower_dialog_notifly_cancel, //
                    R.id.lowpower_dialog_notifly_confrim1);
        } else if (isDeviceConnected() && lowTime != 0L) {
            SharedPrefsUtil.putLong(MainActivity.this, LOW_POWER_KEY, 0L);
        }
    }

    private boolean isOlderThanThreeDays(long time) {
        long base = 60 * 1000 * 60 * 24 * 3;
        return (System.currentTimeMillis() - time) >= base;
    }

    private boolean canRemindToday() {
        // A missing timestamp reads as 0, so the first reminder is always allowed. After that, a
        // full 86 400 000 ms must pass: a reminder at 09:00 allows the next one at 09:00 the
        // following day, not at midnight.
        long lastTime = SharedPrefsUtil.getLong(MainActivity.this, LAST_REMIND_KEY, 0L);
        if (lastTime == 0L) {
            return true;
        }
        long cur = System.currentTimeMillis();
        return (cur - lastTime) >= 60 * 1000 * 60 * 24;
    }

}
