/*
 * Lists nearby watches and connects to the one the user taps. Each ADD_NEW_DEVICE broadcast adds
 * an entry to the devices list, which DeviceAdapter shares and which is kept sorted with
 * DescendingValueComparator. A tap calls connectWithData and posts ConnectFailTask for 30 seconds.
 * SearchHandler then handles the service's DISCOVER_SERVICES_SUCCEE event as MSG_CONNECTED, which
 * cancels the timer and may open ConnectTipActivity, or the timer's MSG_CONNECT_FAILED, which
 * offers a retry dialog. The connecting flag separates user-started connections from other connect
 * events.
 */
package cn.pritenix.app.module.search;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.DeviceAdapter;
import cn.pritenix.app.bean.KeyValueBean;
import cn.pritenix.app.module.guide.ConnectGuideActivity;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.util.DescendingValueComparator;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.util.PermissionHelper;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.BleUtils;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.log.DeviceModelChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SearchActivity extends BaseBleServiceActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, BleService.BleEventListener, Observer {

    /**
     * Package-visible so StopRefreshTask can stop its spinner.
     */
    SwipeRefreshLayout refreshLayout;
    private ListView deviceList;
    private BleService bleService;
    private BluetoothAdapter bluetoothAdapter;
    private DeviceAdapter deviceAdapter;
    /**
     * This list instance is handed to DeviceAdapter and indexed by position in onItemClick, so its
     * order is the order shown; onRefresh clears it.
     */
    private List<KeyValueBean> devices = new ArrayList<>();
    private DialogHelper retryDialog;
    private DialogHelper loadingDialog;
    private SmartToolbar toolbar;
    /**
     * Device from the last tap, reused by the retry button.
     */
    private BluetoothDevice pendingDevice;
    /**
     * Row from the last tap, highlighted again on retry and on failure.
     */
    private View lastClickedView;
    private BroadcastReceiver receiver;
    private static final int MSG_CONNECTED = 1;
    /**
     * Package-visible so ConnectFailTask can send it.
     */
    static final int MSG_CONNECT_FAILED = 2;
    /**
     * Handles MSG_CONNECTED and MSG_CONNECT_FAILED and also runs the posted ConnectFailTask and
     * StopRefreshTask.
     */
    Handler handler = new SearchHandler(this);
    /**
     * One instance for every connect timeout, so removeCallbacks cancels whichever is pending.
     */
    private final Runnable connectFailTask = new ConnectFailTask(this);
    /**
     * Set by a tap or by retry and cleared on failure; MSG_CONNECTED opens ConnectTipActivity only
     * while it is true.
     */
    private boolean connecting = false;
    private static final int REQUEST_PERMISSIONS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ble);
        // Views are found before listeners are bound to them.
        initViews();
        bindListeners();
        registerReceivers();
        initToolbar();
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getString(R.string.near_service));
        View backLayout = LayoutInflater.from(this)
                .inflate(R.layout.back_layout, null);
        toolbar.addLeftView(backLayout);
        View helpView = LayoutInflater.from(this).inflate(R.layout.right_imgview,
                null);
        // Only the help icon gets a click listener; onClick sends it to ConnectGuideActivity.
        helpView.setOnClickListener(this);
        toolbar.addRightView(helpView);
    }

    /**
     * 初始化视图和变量
     */
    private void initViews() {
        deviceList = (ListView) findViewById(R.id.search_listView);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.search_ble_refresh);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // onItemClick uses this adapter to turn a stored MAC into a BluetoothDevice.
        bluetoothAdapter = bluetoothManager.getAdapter();
        deviceAdapter = new DeviceAdapter(this, devices);
        deviceList.setAdapter(deviceAdapter);
        loadingDialog = new DialogHelper(this);
        // The user cannot cancel the loading dialog; SearchHandler dismisses it on either result.
        loadingDialog.setCancelable(false);
        loadingDialog.setTransparency(this);
        retryDialog = new DialogHelper(this);
        // The retry dialog can be cancelled, and its confirm and cancel buttons are routed to
        // onClick through setConnectAgainListeners.
        retryDialog.setCancelable(true);
        retryDialog.setTransparency(this);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        deviceList.setOnItemClickListener(this);
    }

    /**
     * 注册广播
     * */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction("AUTHORIZATION_FAILURE");
        filter.addAction("AUTHORIZATION_SUCCESS");
        filter.addAction("ADD_NEW_DEVICE");
        // FINISH_ACTIVITY comes from ConnectTipActivity, and SearchReceiver acts on it and on
        // ADD_NEW_DEVICE.
        filter.addAction("FINISH_ACTIVITY");
        receiver = new SearchReceiver();
        BleConstants.registerOwnReceiver(this, receiver, filter);
    }

    @Override
    public void onBleServiceConnected(BleService service) {
        bleService = service;
        // Registers for BLE events (onEvent) and scan results, and turns on the static
        // sendAuthorization flag, which onDestroy turns off again.
        if (bleService != null) {
            bleService.addBleListener(this);
            bleService.addScanObserver(this);
            BleService.sendAuthorization = true;
        }
    }

    @Override
    public void onBleServiceDisconnected() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An active scan is stopped before the listeners are detached.
        if (bleService != null && bleService.bleManager.scanning) {
            bleService.onScanStopped();
        }
        if (bleService != null) {
            bleService.removeScanObserver(this);
            bleService.removeBleListener(this);
        }
        unregisterReceiver(receiver);
        BleService.sendAuthorization = false;
        // Removing the timer keeps MSG_CONNECT_FAILED from being posted after the screen is gone.
        handler.removeCallbacks(connectFailTask);
    }

    @Override
    public void onEvent(BleUtils.BleState bleState) {
        switch (bleState) {
            // Services discovered counts as connected; the event is passed through the handler as
            // MSG_CONNECTED, so SearchHandler does the UI work.
            case DISCOVER_SERVICES_SUCCEE:
                // 获取服务成功
                handler.sendEmptyMessage(MSG_CONNECTED);
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * 从广播intent中添加一个新的设备到列表中
     *
     * @param intent 蓝牙设备数据的广播
     */
    private synchronized void addDeviceFromIntent(Intent intent) {
        String name = intent.getExtras().getString("name");
        String mac = intent.getExtras().getString("address");
        int rssi = intent.getExtras().getInt("rssi");
        KeyValueBean deviceInfo= new KeyValueBean(name, mac, rssi);
        // Each broadcast appends one entry and re-sorts the whole list, so an address reported
        // twice gets two entries; synchronized keeps concurrent calls from mixing list changes.
        devices.add(deviceInfo);
        sortDevices(devices);
        if (deviceAdapter != null) {
            deviceAdapter.setDevices(devices);
        }
    }

    /**
     * 对设备列表排序
     */
    private void sortDevices(List<KeyValueBean> devList) {
        DescendingValueComparator deviceComparator = new DescendingValueComparator();
        // Sorts in place; because devices is the list the adapter holds, positions in onItemClick
        // follow this order.
        Collections.sort(devList, deviceComparator);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bleService == null) {
            return;
        }
        // The flag is set before the syncing check, so even a tap that only finishes the screen
        // marks a connection as in progress.
        connecting = true;
        if (bleService != null) {
            // Scan results are not observed while connecting; onRefresh adds the observer again.
            bleService.removeScanObserver(this);
        }
        highlightItem(view, getResources().getColor(R.color.sup_text_color));
        lastClickedView = view;
        // While the service reports syncing, no connection starts; a tv_ok_conn toast is shown and
        // the screen finishes.
        if (!bleService.isSyncing()) {
            // Connects only when the tapped entry and its address are present.
            if (devices != null && devices.size() > 0 && devices.get(position) != null && devices.get(position).getAddress() != null) {
                loadingDialog.setContentView(R.layout.dialog_loding_sport_data);
                ((TextView)loadingDialog.getView(R.id.tv_uvs)).setText(getString(R.string.device_go_to));
                String mac = devices.get(position).getAddress();
                // getRemoteDevice turns the stored MAC into a device, which is kept as
                // pendingDevice for retry.
                pendingDevice = bluetoothAdapter.getRemoteDevice(mac);
                bleService.bleManager.connectWithData(pendingDevice,mac);
                // Starts the 30-second failure timer that MSG_CONNECTED cancels.
                scheduleConnectTimeout();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.tv_ok_conn),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void highlightItem(View view, int color) {
        // Rows without a DeviceViewHolder tag are left unchanged.
        if (view.getTag() != null) {
            DeviceAdapter.DeviceViewHolder holder = (DeviceAdapter.DeviceViewHolder) view.getTag();
            holder.nameText.setTextColor(color);
            holder.nearText.setTextColor(color);
        }

    }

    @Override
    public void onRefresh() {
        // The list is emptied first, so the next results fill it from scratch.
        devices.clear();
        deviceAdapter.setDevices(devices);
        // With the service not connected, a ble_close toast appears and the spinner stops at once;
        // otherwise scan observing resumes and StopRefreshTask hides the spinner after 3000 ms.
        if (!bleService.isConnected()) {
            Toast.makeText(this, getString(R.string.ble_close), Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
        } else {
            bleService.addScanObserver(this);
            handler.postDelayed(new StopRefreshTask(this),3000);
        }
    }

    private void scheduleConnectTimeout() {
        // After 30000 ms without MSG_CONNECTED, ConnectFailTask sends MSG_CONNECT_FAILED.
        handler.postDelayed(connectFailTask,30000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_imgview:
                launchActivity(ConnectGuideActivity.class);
                break;
            case R.id.connect_again_confirm_tv:
                // Retry connects to pendingDevice from the earlier tap, with the same loading
                // text, highlight and 30-second timer as a first tap.
                connecting = true;
                if (pendingDevice != null) {
                    retryDialog.dismissSafely();
                }
                loadingDialog.setContentView(R.layout.dialog_loding_sport_data);
                ((TextView)loadingDialog.getView(R.id.tv_uvs)).setText(getString(R.string.device_go_to));
                bleService.bleManager.connectWithData(pendingDevice, pendingDevice.getAddress());
                if (lastClickedView != null) {
                    highlightItem(lastClickedView, getResources().getColor(R.color.sup_text_color));
                }
                scheduleConnectTimeout();
                break;
            case R.id.connect_again_cancel_tv:
                // Cancel only closes the dialog, and pendingDevice stays set for a later retry.
                retryDialog.dismissSafely();
                break;
            default:
                break;
        }
    }

    /**
     * 搜索设置广播接收器
     */
    private class SearchReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action=intent.getAction();
            // Each scan result arrives as one broadcast with name, address and rssi extras.
            if ("ADD_NEW_DEVICE".equals(action)){//接收到扫描到设备的广播
                addDeviceFromIntent(intent);
            } else if ("FINISH_ACTIVITY".equals(action)){//接收到关闭扫描界面广播
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera, storage and location permissions are requested on every resume under
        // REQUEST_PERMISSIONS, and the result comes back in onRequestPermissionsResult.
        PermissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_PERMISSIONS == requestCode) {
            // Only the first result decides, and it belongs to CAMERA: if camera is granted and
            // location denied, the activity still recreates. An empty result or a denied camera
            // finishes it.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                recreate();
            } else {
                finish();
            }
        }
    }

    /**
     * 处理连接结果的Handler
     */
    private class SearchHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a destroyed activity reachable
         * through this handler.
         */
        private WeakReference<SearchActivity> activityRef;

        public SearchHandler(SearchActivity activity) {
            activityRef = new WeakReference<SearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once the activity is finishing or destroyed are dropped, so
            // dialogs and activity starts never touch a dead screen.
            if (activityRef.get() == null || activityRef.get().isFinishing() || activityRef.get().isDestroyed()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CONNECTED:
                    // This is a services-discovered event without a user connect: a syncing device
                    // is disconnected and the screen stays as it is.
                    if (!connecting) {
                        if (bleService != null && bleService.isSyncing()) {
                            bleService.disconnectDevice();
                        }
                        break;
                    }
                    loadingDialog.dismissSafely();
                    // Cancelling the timer here keeps MSG_CONNECT_FAILED from following a success.
                    handler.removeCallbacks(connectFailTask);
                    // When matchesAnyOfCategories1_7_8_9 is false, ConnectTipActivity takes over
                    // and this screen finishes; otherwise the screen stays open with the dialog
                    // closed.
                    if(!DeviceModelChecker.matchesAnyOfCategories1_7_8_9()){
                        Intent intent = new Intent();
                        intent.setClass(SearchActivity.this, ConnectTipActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    break;
                case MSG_CONNECT_FAILED:
                    // Clearing the flag makes a later MSG_CONNECTED from this attempt count as
                    // unrequested.
                    connecting = false;
                    loadingDialog.dismissSafely();
                    // Retry dialog setup errors are printed and swallowed so the rest of the
                    // failure handling still runs.
                    try{
                        retryDialog.setContentView(R.layout.dialog_fail_connect);
                        retryDialog.setConnectAgainListeners(SearchActivity.this);
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // The connect_fail toast is shown only when the service is no longer
                    // connecting.
                    if (!bleService.isConnecting()) {
                        Toast.makeText(SearchActivity.this, getResources().getString(R.string.connect_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                    if (lastClickedView != null) {
                        highlightItem(lastClickedView,
                                getResources().getColor(R.color.sup_text_color));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
