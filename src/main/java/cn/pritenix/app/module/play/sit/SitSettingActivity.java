/*
 * Screen for the sedentary reminder: it shows the stored interval from WatchSettings as a number
 * plus a unit label, and lets the user turn the reminder off with the switch or pick a new
 * interval on a 0–120 minute wheel. The switch-off and confirm paths both write the interval back
 * to WatchSettings. Only the confirm path also pushes it to the watch, through the bound
 * BleService when there is one. Whether the reminder counts as on is decided by comparing the
 * label text with the off label string, not by the number. A receiver registered at creation
 * rewrites the label when a SEDENTARY_REMIND broadcast arrives.
 */
package cn.pritenix.app.module.play.sit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritenix.app.R;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.view.CenterDialog;
import cn.pritenix.app.view.SmartSwitchView;
import cn.pritenix.app.view.SmartToolbar;
import cn.pritenix.app.view.wheel.WheelView;
import cn.pritenix.app.view.wheel.adapter.ArrayWheelAdapter;

import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.BleConstants;

import java.util.ArrayList;
import java.util.List;

public class SitSettingActivity extends BaseBleServiceActivity implements View.OnClickListener {
    private SmartToolbar toolbar;
    private ImageView statusIcon;
    private SmartSwitchView switchView;
    private CenterDialog timeDialog;
    private WheelView wheelView;
    private List<String> minuteOptions = new ArrayList<>();
    TextView timeText;
    private BleService bleService;
    int remindMinutes;//保存用户设定提醒的间隔分钟数

    /**
     * Registered in initViews and unregistered in onDestroy; it holds the outer activity so
     * SitTimeRefreshTask can reach its fields.
     */
    private SedentaryRemindReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_setting);
        // initViews must run before bindListeners, because bindListeners attaches a listener to
        // switchView, which is only looked up in initViews.
        initViews();
        bindListeners();
        initToolbar();
    }

    private void initToolbar() {
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        View leftView = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.addLeftViewWithoutTag(leftView);
        toolbar.setTittle(getString(R.string.play_sit_long_mode));
        // Clicks reach onClick's back_layout case, which returns RESULT_OK and finishes.
        leftView.setOnClickListener(this);
    }

    private void initViews() {
        statusIcon = (ImageView) findViewById(R.id.phone_notifly_filter_image);
        timeText = (TextView) findViewById(R.id.sport_notifly_time);
        remindMinutes = WatchSettings.getInstance().getUserSitTarget();
        // The label is the minutes followed by the unit string, so a stored 30 shows as 30 and
        // then the unit text.
        timeText.setText(remindMinutes + getString(R.string.sport_target_sit_company));
        String labelText = timeText.getText().toString();
        String offLabel = getString(R.string.sport_target_sit_company_orz);

        receiver = new SedentaryRemindReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEDENTARY_REMIND");
        BleConstants.registerOwnReceiver(this, receiver, filter);

        switchView = (SmartSwitchView) findViewById(R.id.sit_setting_switch);
        // A label equal to the off label string means the reminder is off; anything else shows the
        // active icon and a selected switch.
        if (!labelText.equals(offLabel)) {
            setStatusImage(statusIcon, R.drawable.icon_longseat);
            switchView.setSelected(true);
        } else {
            setStatusImage(statusIcon, R.drawable.icon_longsleep);
            switchView.setSelected(false);
        }
    }

    private void bindListeners() {
        findViewById(R.id.rl_sport_notifly).setOnClickListener(this);
        switchView.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Only the first characters of the label and the off label are compared here, unlike the
        // full comparison in initViews. When they match, the sleep icon is set only if the
        // interval is 0; otherwise the icon is left as it was.
        String labelText = timeText.getText().toString();
        String offLabel = getString(R.string.sport_target_sit_company_orz);
        if (!labelText.subSequence(0, 1).equals(offLabel.subSequence(0, 1))) {
            setStatusImage(statusIcon, R.drawable.icon_longseat);
        } else {
            if (remindMinutes == 0) {
                setStatusImage(statusIcon, R.drawable.icon_longsleep);
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sport_notifly:
                showTimePicker();
                break;
            case R.id.back_layout:
                setResult(RESULT_OK, new Intent());
                SitSettingActivity.this.finish();
                break;
            case R.id.sit_setting_switch:
                // A selected switch means the reminder is on, so this click turns it off: the
                // interval becomes 0 and is stored, and the switch is cleared. This branch sends
                // nothing to the watch.
                if (switchView.isSelected()) {
                    remindMinutes = 0;
                    WatchSettings.getInstance().setUserSitTarget(remindMinutes);
                    timeText.setText(remindMinutes + getString(R.string.sport_target_sit_company));
                    switchView.setSelected(false);
                    statusIcon.setVisibility(View.VISIBLE);
                    setStatusImage(statusIcon, R.drawable.icon_longsleep);
                } else {
                    // Turning on only selects the switch and opens the picker; the interval is
                    // stored only when the picker is confirmed.
                    switchView.setSelected(true);
                    showTimePicker();
                }
                break;
            case R.id.dialog_select_cancel:
                timeDialog.dismiss();
                break;
            case R.id.min_message_show_confrim_tv:
                timeDialog.dismiss();
                // The wheel index maps back to its option string, e.g. index 6 is "30", which
                // parses to 30.
                remindMinutes = Integer.parseInt(minuteOptions.get(wheelView.getCurrentItem()));
                timeText.setText(remindMinutes + getString(R.string.sport_target_sit_company));
                WatchSettings.getInstance().setUserSitTarget(remindMinutes);
                // This is the same full-label test as in initViews. A label other than the off
                // label pushes the stored type and target to the watch, if a service is bound.
                if (!timeText.getText().toString().equals(getString(R.string.sport_target_sit_company_orz))) {
                    setStatusImage(statusIcon, R.drawable.icon_longseat);
                    if (bleService != null) {
                        bleService.setRemindMode(WatchSettings.getInstance().isUserSitType(), WatchSettings.getInstance().getUserSitTarget());
                    }

                } else {
                    setStatusImage(statusIcon, R.drawable.icon_longsleep);
                    Toast.makeText(this, getString(R.string.sport_target_succee), Toast.LENGTH_SHORT).show();
                    // For the off label, the watch's reminder is stopped and the mode is set with
                    // a 0 interval.
                    if (bleService != null) {
                        bleService.bleManager.stopSitRemind();
                        bleService.setRemindMode(true,0);
                    }

                }

                setResult(RESULT_OK);
                break;
            default:
                break;
        }
    }

    private void showTimePicker() {
        // Does nothing unless the switch is selected, which is why onClick's switch branch selects
        // it before calling here.
        if (switchView.isSelected()) {
            minuteOptions.clear();
            // Options run 0, 5, …, 120, giving 25 entries, and the list is rebuilt on each call.
            for (int i = 0; i <= 120; i += 5) {
                minuteOptions.add(String.valueOf(i));
            }

            // A new dialog is built on every call and replaces timeDialog, so the confirm and
            // cancel cases act on the most recent one.
            timeDialog = new CenterDialog(this, 200, 200, R.layout.mine_message_layout, R.style.Theme_dialog, Gravity.BOTTOM);
            wheelView = (WheelView) timeDialog.findViewById(R.id.wheelView);
            wheelView.setViewAdapter(new ArrayWheelAdapter(this, minuteOptions.toArray()));
            // indexOf finds the stored interval's position, e.g. 35 gives 7; a value not in the
            // list, such as 7 or 130, gives -1.
            wheelView.setCurrentItem(minuteOptions.indexOf(String.valueOf(remindMinutes)));

            wheelView.setLabel(getString(R.string.sport_min))
                    .setSelectedTextColor(getResources().getColor(R.color.mine_select_color))
                    .setLabelVisible(true)
                    .setDrawShadows(true)
                    .setLineWidth(2)
                    .setLineColor(getResources().getColor(R.color.mine_line_color))
                    .setDrawLines(true);
            wheelView.setVisibleItems(5);
            timeDialog.findViewById(R.id.min_message_show_confrim_tv).setOnClickListener(this);
            TextView title = (TextView) timeDialog.findViewById(R.id.select_title);
            title.setText(getString(R.string.sport_setting_remind));
            wheelView.setCurrentItem(minuteOptions.indexOf(String.valueOf(remindMinutes)));
            timeDialog.show();

            // Shows the active icon for any label other than the off label; otherwise it sets the
            // sleep icon only when the interval is 0.
            if (!timeText.getText().toString().equals(getString(R.string.sport_target_sit_company_orz))) {
                setStatusImage(statusIcon, R.drawable.icon_longseat);
            } else {
                if(remindMinutes == 0){
                    setStatusImage(statusIcon, R.drawable.icon_longsleep);
                }
            }
        }

    }

    private void setStatusImage(ImageView img, int iconID) {
        img.setImageResource(iconID);
    }

    /**
     * Keeps the service for the device calls in onClick. If the watch is already connected, it
     * stops the watch's sitting reminder as soon as the service arrives.
     */
    @Override
    public void onBleServiceConnected(BleService bleService) {
        this.bleService = bleService;
        if (this.bleService != null) {
            if (this.bleService.isConnected()) {
                this.bleService.bleManager.stopSitRemind();
            }
        }
    }

    /**
     * Cleared so that the null checks in onClick skip device calls while no service is bound.
     */
    @Override
    public void onBleServiceDisconnected() {
        this.bleService = null;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    public static final int FLAG_SIT_REMIND = 1 << 12;



    /**
     * An inner class, so each receiver is tied to the activity that created it. Its activity field
     * gives SitTimeRefreshTask access to timeText and remindMinutes.
     */
    class SedentaryRemindReceiver extends BroadcastReceiver {
        final SitSettingActivity activity = SitSettingActivity.this;

        private SedentaryRemindReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any other action, although the filter registered in initViews only admits
            // this one.
            if ("SEDENTARY_REMIND".equals(intent.getAction())) {
                int remindTime = intent.getIntExtra("SEDENTARY_REMIND", WatchSettings.getInstance().getUserSitTarget());
                // Shows the target the watch reported, which is already stored in WatchSettings.
                new SitTimeRefreshTask(this).run();

            }
        }

    }

}
