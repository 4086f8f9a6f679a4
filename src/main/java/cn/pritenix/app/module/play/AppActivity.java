/*
 * Shows the watch reminder settings as a list. The list has a call reminder switch and, only on
 * devices matching categories 1, 4, 5 or 6, an SMS switch, a link to the per-app notification
 * screen and a sedentary reminder time. Switch taps change only the shared WatchSettings singleton
 * and the row. The sit time goes to the watch through the BLE service as soon as it is confirmed,
 * and a broadcast receiver keeps the sit row in step with targets sent from elsewhere. On start
 * and resume the screen asks for phone permissions and, while the app is not an enabled
 * notification listener, offers to open the system settings.
 */
package cn.pritenix.app.module.play;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.ListItemAdapter;
import cn.pritenix.app.bean.NamedBean;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.module.play.sit.SitTimePickerDialog;
import cn.pritenix.app.util.DialogHelper;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.log.DeviceModelChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * app提醒
 */
public class AppActivity extends BaseBleServiceActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private SmartToolbar toolbar;
    private ListView listView;
    private ListItemAdapter adapter;
    /**
     * Set when the base activity reports a connected service and null until then, so every use is
     * null-checked.
     */
    private BleService bleService;
    /**
     * Time picker for the sit reminder; its confirm button reports back to this activity's
     * onClick.
     */
    private SitTimePickerDialog sitRemindHelper;
    private DialogHelper dialogHelper;
    /**
     * Request code sent with the phone permissions and matched in onRequestPermissionsResult.
     */
    private final static int REQUEST_CODE_PERMISSIONS = 4;
    /**
     * Secure settings key whose value lists the enabled notification listeners as colon-separated
     * flattened component names.
     */
    private final static String NOTIFICATION_LISTENERS_KEY = "enabled_notification_listeners";
    /**
     * Intent action for the system screen where notification access is granted.
     */
    private final static String NOTIFICATION_SETTINGS_ACTION = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /**
     * Receiver for SEDENTARY_REMIND broadcasts; it is created in initReceiver and unregistered in
     * onDestroy.
     */
    private SedentaryReceiver sedentaryReceiver;

    /**
     * Codes stored in each NamedBean and read back by onItemClick and findItemByType to tell rows
     * apart, so they must stay distinct.
     */
    private static final int ITEM_TYPE_CALL_REMIND = 1;
    private static final int ITEM_TYPE_SMS_REMIND = 2;
    private static final int ITEM_TYPE_APP_NOTIFY = 3;
    private static final int ITEM_TYPE_SIT_LONG = 4;
    /**
     * Rows in list order; index 0 holds a header bean, so a list position indexes this list
     * directly.
     */
    private List<NamedBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        initViews();
        initListeners();
        initToolbar();
        initItems();
        initReceiver();
    }

    private void initReceiver() {
        sedentaryReceiver = new SedentaryReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEDENTARY_REMIND");
        BleConstants.registerOwnReceiver(this, sedentaryReceiver, filter);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.eq_listview);
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        dialogHelper = new DialogHelper(this);
        sitRemindHelper = new SitTimePickerDialog(this);
    }

    private void initListeners() {
        listView.setOnItemClickListener(this);
        sitRemindHelper.setConfirmListener(this);
    }


    private void initToolbar() {
        toolbar.setTittle(getString(R.string.play_alarm));
        // The back view is inflated without a parent and handed to the toolbar, which places it on
        // the left.
        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.addLeftView(view);
    }

    private void initItems() {
        // Header row at index 0; findItemByType never looks at this index.
        items.add(new NamedBean(true));
        NamedBean bean = new NamedBean(R.drawable.icon_tixing, R.string.play_lai_diao_mode, true, -1, ITEM_TYPE_CALL_REMIND);
        bean.setSwitchChecked(WatchSettings.getInstance().isCallNotify());
        items.add(bean);
        // The SMS, app notification and sit rows are added only when the device model matches
        // categories 1, 4, 5 or 6.
        if (DeviceModelChecker.matchesCategories1_4_5_6()) {
            NamedBean smsRemind = new NamedBean(R.drawable.icon_duanxin, R.string.play_duan_xin_mode, true, -1, ITEM_TYPE_SMS_REMIND);
            smsRemind.setSwitchChecked(WatchSettings.getInstance().isSmsNotify());
            items.add(smsRemind);
            items.add(new NamedBean(R.drawable.iocn_naozhong, R.string.play_app_jiao_hu_mode, false, -1, ITEM_TYPE_APP_NOTIFY));
            NamedBean sitRemind = new NamedBean(R.drawable.icon_longseat, R.string.play_sit_long_mode, false, R.drawable.icon_fanhui, ITEM_TYPE_SIT_LONG);
            sitRemind.setName(WatchSettings.getInstance().getUserSitTarget() + getString(R.string.sport_min));
            items.add(sitRemind);
            // This replaces the name set just above, picks the icon and writes the sit on/off flag
            // from the stored target.
            updateSitItem(WatchSettings.getInstance().getUserSitTarget());
        }

        adapter = new ListItemAdapter(this, items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NamedBean bean = items.get(position);
        if (bean == null) return;
        boolean wasOn;
        switch (bean.getCode()) {
            case ITEM_TYPE_CALL_REMIND:
                wasOn = WatchSettings.getInstance().isCallNotify();
                WatchSettings.getInstance().setCallNotify(!wasOn);
                bean.setSwitchChecked(!wasOn);
                adapter.notifyDataSetChanged();
                break;
            case ITEM_TYPE_SMS_REMIND://短信提醒
                wasOn = WatchSettings.getInstance().isSmsNotify();
                WatchSettings.getInstance().setSmsNotify(!wasOn);
                bean.setSwitchChecked(!wasOn);
                adapter.notifyDataSetChanged();
                break;
            case ITEM_TYPE_APP_NOTIFY://app提醒
                Intent intent1 = new Intent(this, NotifyActivity.class);
                startActivity(intent1);
                break;
            case ITEM_TYPE_SIT_LONG://久坐提醒
                if (sitRemindHelper != null) {
                    sitRemindHelper.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x1000) {
            NamedBean namedBean = findItemByType(ITEM_TYPE_SIT_LONG);
            String str = WatchSettings.getInstance().getUserSitTarget() + getString(R.string.sport_min);
            namedBean.setName(str);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the notification switches set on this screen to the watch.
        sendNotifySettings();
        // The receiver is released only if initReceiver created it.
        if (sedentaryReceiver != null)
            unregisterReceiver(sedentaryReceiver);
    }

    private void sendNotifySettings() {
        // Nothing is sent if no service has connected yet.
        if (bleService != null) {
            bleService.bleManager.sendNotifySettings();
        }
    }

    /**
     * Splits the secure listener list on ':' and unflattens each entry, returning true at the
     * first component whose package equals this app's package. An empty or missing setting gives
     * false, as do entries that fail to parse. A list holding only other apps' components runs the
     * loop to its end and also gives false.
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), NOTIFICATION_LISTENERS_KEY);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestPhonePermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isNotificationListenerEnabled()) {
            showPermissionDialog(getString(R.string.play_permission_to_sure));
        }
    }

    private void requestPhonePermissions() {
        // Runtime permissions exist only from API 23; on older versions they are granted at
        // install and nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int read_state = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
            int read_sms = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_SMS);
            int phone_call = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
            // All three permissions are requested together if even one of them is missing.
            if (read_state != PackageManager.PERMISSION_GRANTED || read_sms != PackageManager.PERMISSION_GRANTED || phone_call != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.READ_SMS,
                        android.Manifest.permission.CALL_PHONE}, REQUEST_CODE_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // Only the first result, for READ_PHONE_STATE, is checked. A denial there or an
                // empty result array closes the screen, and the READ_SMS and CALL_PHONE outcomes
                // do not matter.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBleServiceConnected(BleService bleService) {
        if (bleService != null) {
            this.bleService = bleService;
            // A history download under way is ended while this screen is open. The service is
            // kept for setRemindMode and for sending the notification settings on destroy.
            if (this.bleService.isSyncing()) {
                this.bleService.bleManager.cancelSync();
            }
        }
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
                openNotificationSettings();
                dialogHelper.dismissSafely();
                break;
            case R.id.min_message_show_confrim_tv:
                // The target is stored and the row updated before the picker closes, so
                // setRemindMode below reads the new sit flag and minutes. With no connected
                // service the watch is not told.
                confirmSitRemind();
                sitRemindHelper.dismiss();
                if (bleService != null) {
                    bleService.setRemindMode(WatchSettings.getInstance().isUserSitType(), WatchSettings.getInstance().getUserSitTarget());
                }
                break;
        }
    }

    /**
     * Opens the system notification access screen; onResume rechecks the setting when the user
     * returns.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent(NOTIFICATION_SETTINGS_ACTION);
        startActivity(intent);
    }

    /**
     * Minutes from the picker become the stored target, and updateSitItem then derives the on/off
     * flag and the row text from them.
     */
    private void confirmSitRemind() {
        int minutes = sitRemindHelper.getSelectedMinutes();
        WatchSettings.getInstance().setUserSitTarget(minutes);
        updateSitItem(minutes);
        adapter.notifyDataSetChanged();
    }

    /**
     * A target of zero means the reminder is off: the sit flag is cleared and the row shows the
     * closed label with the seat icon. Any other value turns it on; for example, 45 sets the flag
     * and shows "45" plus the minutes label with the other icon. The method writes to
     * WatchSettings but does not redraw, so callers notify the adapter.
     */
    private void updateSitItem(int target) {
        String value;
        int drawableRes;
        if (target == 0) {
            WatchSettings.getInstance().setUserSitType(false);
            value = getString(R.string.play_sit_close);
            drawableRes = R.drawable.icon_longseat;
        } else {
            WatchSettings.getInstance().setUserSitType(true);
            value = target + getString(R.string.sport_min);
            drawableRes = R.drawable.icon_longsleep;
        }
        NamedBean namedBean = findItemByType(ITEM_TYPE_SIT_LONG);
        namedBean.setName(value);
        namedBean.setIconRes(drawableRes);
    }

    /**
     * Both dialog buttons route to onClick, where cancel only dismisses and confirm opens the
     * settings screen first.
     */
    private void showPermissionDialog(String noPermissionText) {
        dialogHelper.showWithText(R.layout.time_set, noPermissionText, R.id.dialog_title);
        View cancelView = dialogHelper.getView(R.id.set_cancel_tv);
        cancelView.setOnClickListener(this);
        TextView confirmView = (TextView) dialogHelper.getView(R.id.set_confirm_tv);
        confirmView.setOnClickListener(this);
    }

    /**
     * Scans from the last row down to index 1 and returns the live bean on a match. Otherwise it
     * returns a new header bean that is not in the list, so edits to it change nothing on screen.
     * Devices outside the category check have no sit row and always get this fallback.
     */
    private NamedBean findItemByType(int type) {
        NamedBean namedBean = new NamedBean(true);
        for (int i = items.size() - 1; i > 0; i--) {
            NamedBean tmp = items.get(i);
            if (tmp.getCode() == type) {
                namedBean = tmp;
                break;
            }
        }
        return namedBean;
    }

    /**
     * Takes a new sit target from the SEDENTARY_REMIND extra, or keeps the stored one when the
     * extra is absent. It stores the target and refreshes the row as the picker does, without
     * sending anything to the watch.
     */
    private class SedentaryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("SEDENTARY_REMIND".equals(action)) {
                int time = intent.getIntExtra("SEDENTARY_REMIND",
                        WatchSettings.getInstance().getUserSitTarget());
                WatchSettings.getInstance().setUserSitTarget(time);
                updateSitItem(time);
                adapter.notifyDataSetChanged();
            }
        }

    }
}
