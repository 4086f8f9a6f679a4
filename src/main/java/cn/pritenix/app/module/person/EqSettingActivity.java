/*
 * Shows the watch connection state, battery level and device name as list rows and keeps them in
 * step with the BLE service. Rows are addressed by index: 1 is connection, 2 battery and 4 device
 * name, while 0 and 3 come from the boolean constructor. onBleServiceConnected sets the rows first
 * and registers this activity as a BLE listener. After that, BLE events through onEvent and
 * "BLE_GET_POWER" broadcasts through PowerReceiver both rerun refreshState. Tapping row 1 opens
 * SearchActivity when not syncing; otherwise it opens a dialog whose buttons return to onClick.
 */
package cn.pritenix.app.module.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.InnerItemAdapter;
import cn.pritenix.app.bean.LabeledBean;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.module.search.SearchActivity;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.util.SettingUtil;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.BleUtils;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.WatchSettings;

import java.util.ArrayList;
import java.util.List;

public class EqSettingActivity extends BaseBleServiceActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BleService.BleEventListener {
    private ListView listView;
    private SmartToolbar toolbar;
    private InnerItemAdapter listAdapter;
    private BleService bleService;
    /**
     * Bound to the thread that constructs the activity, the main thread; refreshState posts
     * RefreshTask here so the adapter is notified on that thread whichever thread delivered the
     * event.
     */
    private Handler handler = new Handler();
    private DialogHelper dialogHelper;
    private List<LabeledBean> items = new ArrayList<>();
    private PowerReceiver powerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        initViews();
        setListener();
        initToolbar();
        initItems();
        registerPowerReceiver();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.eq_listview);
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        dialogHelper = new DialogHelper(this);
    }

    private void setListener() {
        listView.setOnItemClickListener(this);
    }

    private void initToolbar() {
        toolbar.setTittle(getString(R.string.mine_setting));
        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.addLeftView(view);
    }

    private void initItems() {
        items.add(new LabeledBean(true));
        // Starts in the disconnected state until onBleServiceConnected or refreshState updates the
        // title.
        items.add(new LabeledBean(0, R.string.play_dis_connect_tip, true, R.drawable.icon_fanhui));
        items.add(new LabeledBean(0, R.string.eq_power, false, -1));
        items.add(new LabeledBean(true));
        items.add(new LabeledBean(0, R.string.eq_message, ""));
        listAdapter = new InnerItemAdapter(this, items);
        listView.setAdapter(listAdapter);
    }

    private void registerPowerReceiver() {
        powerReceiver = new PowerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action checked in PowerReceiver.onReceive.
        intentFilter.addAction("BLE_GET_POWER");
        BleConstants.registerOwnReceiver(this, powerReceiver, intentFilter);
        BleConstants.registerOwnReceiver(this, powerReceiver, intentFilter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 1:
                // With no bound service or no sync, the tap opens the device search; otherwise it
                // asks before disconnecting.
                if (bleService == null || !bleService.isSyncing()) {
                    Intent intent = new Intent(this, SearchActivity.class);
                    startActivity(intent);
                } else {
                    dialogHelper.showWithText(R.layout.time_set, getString(R.string
                            .ble_state_to_disconn), R.id.dialog_title);
                    dialogHelper.setClickListeners(this, R.id.set_confirm_tv, R.id.set_cancel_tv);
                }
                break;
            case 4:
                // Row 4 only calls SettingUtil.apply() and does not depend on the connection.
                SettingUtil.apply();
                break;
        }
    }

    @Override
    public void onBleServiceConnected(BleService service) {
        bleService = service;
        if (bleService != null && bleService.isSyncing()) {
            items.get(1).setTitleRes(R.string.play_connect_tip);

            updateBattery();
            listAdapter.notifyDataSetChanged();
            items.get(4).setLabel(WatchSettings.getInstance().getDeviceName());
        } else {
            items.get(1).setTitleRes(R.string.play_dis_connect_tip);
            listAdapter.notifyDataSetChanged();
            items.get(4).setLabel(getString(R.string.play_to_connect_tip));
        }
        // The listener is added even when not syncing, so a later connection still reaches
        // onEvent.
        if (bleService != null) {
            bleService.addBleListener(this);
        }
    }

    private void updateBattery() {
        // Maps the level to an icon: 0 uses the refresh icon, below 30 (negatives too) the low
        // icon, 30 to 79 the half icon and 80 or more the full icon; e.g. 45 gives
        // icon_half_electric. Callers must have a non-null bleService.
        int power = bleService.getBlePower();
        int resId = -1;
        if (power == 0) {
            resId = R.drawable.icon_get_electric_refresh;
        } else if (power < 30) {
            resId = R.drawable.icon_get_electric;
        } else if (power >= 30 && power < 80) {
            resId = R.drawable.icon_half_electric;
        } else if (power >= 80) {
            resId = R.drawable.icon_full_electric;
        }
        items.get(2).setRightIconRes(resId);
        items.get(2).setHasSwitch(true);
    }

    @Override
    public void onBleServiceDisconnected() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_cancel_tv:
                dialogHelper.dismissSafely();
                break;
            case R.id.set_confirm_tv:
                // With no service the BLE calls are skipped, but the dialog is still dismissed.
                if (bleService != null) {
                    bleService.cancelReconnect();
                    bleService.disconnectDevice();
                }
                dialogHelper.dismissSafely();
                break;
        }
    }

    /**
     * Posted by refreshState after it changes the rows, so the list is redrawn on the handler's
     * thread.
     */
    class RefreshTask implements Runnable {
        @Override
        public void run() {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onEvent(BleUtils.BleState event) {
        refreshState();
    }

    private void refreshState() {
        // Does nothing before a service is bound, e.g. when a power broadcast arrives before
        // onBleServiceConnected.
        if (bleService != null) {
            if (bleService.isSyncing()) {
                items.get(2).setLabel("");
                updateBattery();
                items.get(1).setTitleRes(R.string.play_connect_tip);
                handler.post(new RefreshTask());
                items.get(4).setLabel(bleService.getConnectedName());
            } else {
                // Not syncing: the battery label becomes spaces and the icon -1, the same icon
                // value the row starts with.
                items.get(2).setLabel("   ");
                items.get(2).setRightIconRes(-1);
                items.get(1).setTitleRes(R.string.play_dis_connect_tip);
                items.get(4).setLabel(getString(R.string.play_to_connect_tip));
                handler.post(new RefreshTask());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener and receiver are released here, matching addBleListener in
        // onBleServiceConnected and registerPowerReceiver in onCreate.
        if (bleService != null) {
            bleService.removeBleListener(this);
        }
        if (powerReceiver != null) {
            unregisterReceiver(powerReceiver);
        }
    }

    private class PowerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BLE_GET_POWER".equals(action)) {
                refreshState();
            }
        }
    }
}
