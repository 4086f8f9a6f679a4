/*
 * Lets the user set a daily step goal and, on legacy devices only, a sleep goal, each picked in a
 * bottom dialog opened from a list row. The values live in a SportGoalBean while the screen is
 * open. A confirm updates the bean and the row label. Only onDestroy saves the bean and broadcasts
 * UPDATE_DATA, and it sends the step target to the watch when a BLE service has connected.
 */
package cn.pritenix.app.module.person;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.InnerItemAdapter;
import cn.pritenix.app.bean.LabeledBean;
import cn.pritenix.app.bean.SportGoalBean;
import cn.pritenix.app.compat.LegacyDeviceCheck;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.view.ToastHelper;
import cn.pritenix.app.view.CenterDialog;
import cn.pritenix.app.view.SmartTargetView;
import cn.pritenix.app.view.SmartToolbar;
import cn.pritenix.app.view.wheel.WheelView;
import cn.pritenix.app.view.wheel.adapters.ArrayWheelAdapter;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.WatchSettings;

import java.util.ArrayList;
import java.util.List;

public class TargetActivity extends BaseBleServiceActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Spacing between step choices. Together with MAX_STEP the wheel offers 500, 1000 and so on up
     * to 40000, which makes 80 entries.
     */
    private static final int STEP_FREQUENCY = 500;

    private static final int MAX_STEP = 40000;

    private ListView listView;

    private InnerItemAdapter adapter;

    private List<LabeledBean> items = new ArrayList<>();

    private CenterDialog stepDialog;

    private WheelView stepWheel;

    private TextView dialogTitle;

    private SmartToolbar toolbar;

    private SmartTargetView sleepTargetView;

    private CenterDialog sleepDialog;

    private TextView sleepDialogTitle;

    private List<String> stepOptions = new ArrayList<>();

    /**
     * Working copy of the goals; it is filled in initItems and saved only once, in onDestroy.
     */
    private SportGoalBean targetData;

    /**
     * Stays null until onBleServiceConnected delivers a non-null service; while it is null,
     * onDestroy skips the device update.
     */
    private BleService bleService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarColor(getResources().getColor(R.color.main_color_bottom));
        }
        initViews();
        bindListeners();
        initToolbar();
        initItems();
    }

    private void initViews() {
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.eq_listview);

        stepDialog = new CenterDialog(this, 200, 200, R.layout.mine_message_layout, R.style.Theme_dialog, Gravity.BOTTOM);
        stepWheel = (WheelView) stepDialog.findViewById(R.id.wheelView);
        dialogTitle = (TextView) stepDialog.findViewById(R.id.select_title);
        dialogTitle.setText(getString(R.string.play_target_sport));
        // The label is set on the wheel, not in the entries, so the entries stay plain numbers
        // that Integer.valueOf can parse on confirm.
        stepWheel.setSelectedTextColor(getResources().getColor(R.color.mine_select_color)).
                setDividerVisible(true).setCyclic(true).setVisibleOffset(2).setDividerColor(getResources().getColor(R.color.line_color)).
                setLabel(" " + getString(R.string.sport_target_step_company)).setTextBold(true);

        sleepDialog = new CenterDialog(this, 200, 200, R.layout.sleep_target_layout, R.style.Theme_dialog, Gravity.BOTTOM);
        sleepTargetView = (SmartTargetView) sleepDialog.findViewById(R.id.smart_wheelView);
        sleepDialogTitle = (TextView) sleepDialog.findViewById(R.id.select_title);
        sleepDialogTitle.setText(getResources().getString(R.string.play_target_sleep));
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        stepDialog.findViewById(R.id.min_message_show_confrim_tv).setOnClickListener(this);
        sleepDialog.findViewById(R.id.min_message_show_target_confrim_tv).setOnClickListener(this);
    }

    private void initToolbar() {
        View backView = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.addLeftView(backView);
        toolbar.setTittle(getString(R.string.mine_target));
    }

    private void initItems() {
        targetData = new SportGoalBean();
        // Item 0 is a header, so the step row is position 1 and the optional sleep row is position
        // 2. onItemClick and onClick rely on these indexes.
        items.add(new LabeledBean(true));
        LabeledBean labeledBean = new LabeledBean(0, R.string.play_target_sport, targetData.getStepGoal() + " " + getString(R.string.sport_target_step_company));
        labeledBean.setRightIconRes(R.drawable.icon_fanhui);
        items.add(labeledBean);

        if (LegacyDeviceCheck.isLegacyDevice()) {
            // The stored minutes are split into hours and a remainder; for example, 450 gives 7
            // and 30 for the label.
            int sleepMinute = targetData.getSleepGoal();
            int hour = sleepMinute / 60;
            int min = sleepMinute % 60;
            String sleepT = hour + getString(R.string.company_hour) + min + getString(R.string.company_min);
            LabeledBean sleepBean = new LabeledBean(0, R.string.play_target_sleep, sleepT);
            sleepBean.setRightIconRes(R.drawable.icon_fanhui);
            items.add(sleepBean);
        }
        adapter = new InnerItemAdapter(this, items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 1 and 2 are the step row and the sleep row; a tap on the header falls through.
        switch (position) {
            case 1:
                // The option list is cleared and rebuilt on each open, so repeated taps never grow
                // it past 80 entries.
                stepOptions.clear();
                for (int i = STEP_FREQUENCY; i <= MAX_STEP; ) {
                    stepOptions.add(String.valueOf(i));
                    i += STEP_FREQUENCY;
                }
                stepWheel.setViewAdapter(new ArrayWheelAdapter<>(this, stepOptions.toArray()));
                // Preselects the current goal. A goal that is not a multiple of 500, or lies
                // outside 500 to 40000, is not found, and indexOf yields -1.
                stepWheel.setCurrentItem(stepOptions.indexOf(String.valueOf(targetData.getStepGoal())));
                stepDialog.show();
                break;
            case 2:
                sleepTargetView.initAdapters();
                // The stored minutes are split back into an hour and a minute for the picker; for
                // example, 495 becomes 8 and 15.
                sleepTargetView.setSelectedTime(targetData.getSleepGoal() / 60, targetData.getSleepGoal() % 60);
                sleepDialog.show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.min_message_show_confrim_tv:
                // Wheel index i maps to (i + 1) times 500; for example, index 19 gives 10000.
                int step = Integer.valueOf(stepOptions.get(stepWheel.getCurrentItem()));
                targetData.setStepGoal(step);
                items.get(1).setLabel(targetData.getStepGoal() + getString(R.string.step));
                adapter.notifyDataSetChanged();
                stepDialog.dismiss();
                break;

            case R.id.min_message_show_target_confrim_tv:
                // A zero hour is refused with a toast, so any accepted sleep goal is at least one
                // hour.
                if (sleepTargetView.getHour() == 0) {
                    ToastHelper.show(this, getString(R.string.play_setting_useful_target));
                } else {
                    int hour = sleepTargetView.getHour();
                    int min = sleepTargetView.getMin();
                    String sleep = hour + getString(R.string.company_hour) + min + getString(R.string.company_min);
                    if (sleep.equals("0" + getString(R.string.company_hour) + "0" + getString(R.string.company_min))) {
                        ToastHelper.show(this, getString(R.string.play_setting_useful_target));
                    } else {
                        // The goal is stored as minutes, so 8 hours 15 minutes becomes 495; the
                        // sleep row is item 2.
                        targetData.setSleepGoal(hour * 60 + min);
                        items.get(2).setLabel(sleep);
                        adapter.notifyDataSetChanged();
                        sleepDialog.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit, so the latest confirmed goals are written without a separate save
        // action.
        targetData.saveToSettings();
        sendBroadcast(new Intent("UPDATE_DATA"));
        if (bleService != null) {
            // The step value sent to the watch is read back from WatchSettings after the bean has
            // been saved.
            bleService.bleManager.setStepGoal(WatchSettings.getInstance().getUserStepTarget());
        }
    }

    @Override
    public void onBleServiceConnected(BleService service) {
        if (service != null) {
            bleService = service;
        }
    }

    @Override
    public void onBleServiceDisconnected() {

    }
}
