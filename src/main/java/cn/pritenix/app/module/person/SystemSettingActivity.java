/*
 * Builds one bottom wheel dialog per setting and opens it from the hour row or the unit row. Both
 * dialogs share one options list, which is rebuilt each time a row is tapped, so a confirm reads
 * the list that its own row just built. A confirm writes the chosen text into the bean, saves it,
 * closes the dialog and copies the bean value back into the row. The unit choice is kept through
 * the bean's date-format accessors.
 */
package cn.pritenix.app.module.person;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.InnerItemAdapter;
import cn.pritenix.app.bean.LabeledBean;
import cn.pritenix.app.bean.SystemSetBean;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.view.CenterDialog;
import cn.pritenix.app.view.SmartToolbar;
import cn.pritenix.app.view.wheel.WheelView;
import cn.pritenix.app.view.wheel.adapters.ArrayWheelAdapter;

import com.smart.smartutils.ble.BleService;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking the hour format and the unit system. The choices live in a SystemSetBean,
 * are mirrored in two text rows and saved to WatchSettings on each confirm.
 */
public class SystemSettingActivity extends BaseBleServiceActivity implements View.OnClickListener {

    private ListView listView;

    private InnerItemAdapter listAdapter;

    private TextView hourText, unitText;

    private LinearLayout unitLayout, hourLayout;

    private List<LabeledBean> items = new ArrayList<>();

    private SmartToolbar toolbar;

    private CenterDialog unitDialog;

    private WheelView unitWheel;

    private CenterDialog hourDialog;

    private WheelView hourWheel;

    private ArrayList<String> options;

    private TextView statusText;

    private SystemSetBean unitSettings;

    /**
     * Order matters: initViews finds the rows, the toolbar and the dialog views that
     * bindClickListeners and initToolbar then use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting3);
        initViews();
        bindClickListeners();
        initToolbar();
        initData();
    }

    private void initViews() {
        unitLayout = (LinearLayout) findViewById(R.id.unit_ll);
        hourLayout = (LinearLayout) findViewById(R.id.hour_ll);
        hourText = (TextView) findViewById(R.id.hour_tv);
        unitText = (TextView) findViewById(R.id.unit_tv);
        // The bean is created before the rows are filled, because their first text comes from its
        // current time-format and date-format values.
        if (unitSettings == null) {
            unitSettings = new SystemSetBean();
        }
        hourText.setText(unitSettings.getTimeFormat());
        unitText.setText(unitSettings.getDateFormat());

        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        // The dialogs are built once here and reused; each later tap only swaps the wheel adapter
        // and shows the dialog again.
        initDialogs();
    }

    private void initDialogs() {
        hourDialog = new CenterDialog(this, 200, 200, R.layout.hour_type, R.style.Theme_dialog, Gravity.BOTTOM);
        hourWheel = (WheelView) hourDialog.findViewById(R.id.wheelView);
        // Each confirm button routes into this activity's onClick, which tells them apart by view
        // id.
        hourDialog.findViewById(R.id.hour_confirm_tv).setOnClickListener(this);
        hourWheel.setSelectedTextColor(getResources().getColor(R.color.mine_select_color)).setDividerVisible(true).setCyclic(true).setVisibleOffset(2).setDividerColor(getResources().getColor(R.color.mine_line_color)).setTextBold(true);
        unitDialog = new CenterDialog(this, 200, 200, R.layout.unit_switch, R.style.Theme_dialog, Gravity.BOTTOM);
        unitWheel = (WheelView) unitDialog.findViewById(R.id.wheelView);
        unitDialog.findViewById(R.id.unit_confrim_tv).setOnClickListener(this);
        unitWheel.setSelectedTextColor(getResources().getColor(R.color.mine_select_color)).setDividerVisible(true).setCyclic(true).setVisibleOffset(2).setDividerColor(getResources().getColor(R.color.mine_line_color)).setTextBold(true);
    }

    private void bindClickListeners() {
        unitLayout.setOnClickListener(this);
        hourLayout.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar.setTittle(getString(R.string.mine_system_setting));
        View backView = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.addLeftView(backView);
    }

    private void initData() {

    }

    @Override
    public void onBleServiceConnected(BleService service) {
    }


    @Override
    public void onBleServiceDisconnected() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hour_ll:
                // One list serves both dialogs; clearing it instead of reallocating keeps the
                // single instance that the confirm branches read.
                if (options == null) {
                    options = new ArrayList<>();
                } else {
                    options.clear();
                }
                options.add("12小时");
                options.add("24小时");
                hourWheel.setViewAdapter(new ArrayWheelAdapter<>(this, options.toArray()));
                // Preselects the stored value; indexOf gives -1 when the saved text matches
                // neither entry.
                hourWheel.setCurrentItem(options.indexOf(unitSettings.getTimeFormat()));
                hourDialog.show();
                break;

            case R.id.unit_ll:
                if (options == null) {
                    options = new ArrayList<>();
                } else {
                    options.clear();
                }
                options.add("公制");
                options.add("英制");
                unitWheel.setViewAdapter(new ArrayWheelAdapter<>(this, options.toArray()));
                unitWheel.setCurrentItem(options.indexOf(unitSettings.getDateFormat()));
                unitDialog.show();
                break;

            case R.id.hour_confirm_tv:
                // The wheel index maps straight into options, so index 1 gives the second entry.
                // This holds only because opening the hour row refilled options with the hour
                // entries.
                String timeFormat = options.get(hourWheel.getCurrentItem());
                unitSettings.setTimeFormat(timeFormat);
                // The save happens before the dismiss and the row refresh, so the row shows what
                // the bean holds after saving.
                unitSettings.saveToSettings();
                hourDialog.dismiss();
                hourText.setText(unitSettings.getTimeFormat());
                break;

            case R.id.unit_confrim_tv:
                // Same path as the hour confirm. It relies on the unit row having last filled
                // options with the two unit entries.
                String unitSystem = options.get(unitWheel.getCurrentItem());
                unitSettings.setDateFormat(unitSystem);
                unitSettings.saveToSettings();
                unitDialog.dismiss();
                unitText.setText(unitSettings.getDateFormat());
                break;
        }
    }
}
