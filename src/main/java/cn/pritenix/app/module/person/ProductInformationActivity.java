/*
 * Shows read-only product details of the connected watch in a disabled list. initItems creates
 * eight rows with empty labels. Once the BLE service connects, onBleServiceConnected fills them if
 * the service is syncing, or puts a connect tip in the type row if it is not. The type label comes
 * from model checks, the brand from pieces of the stored hex code mapped through WatchBrandMap,
 * and the hardware label and production date from values read from the service. The row indexes
 * used when filling must match the order in initItems.
 */
package cn.pritenix.app.module.person;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.InnerItemAdapter;
import cn.pritenix.app.bean.LabeledBean;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.DeviceModelChecker;

import java.util.ArrayList;
import java.util.List;

public class ProductInformationActivity extends BaseBleServiceActivity {


    private InnerItemAdapter adapter;
    private ListView listView;
    private SmartToolbar toolbar;
    private BleService bleService;
    private List<LabeledBean> items = new ArrayList<>();
    private String deviceName;
    private String serialNumber = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        initViews();
        initToolbar();
        initItems();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The device name is read again from WatchSettings each time the screen starts.
        deviceName = WatchSettings.getInstance().getDeviceName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.eq_listview);
        // Disabling the list makes the rows display-only.
        listView.setEnabled(false);
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
    }

    private void initToolbar() {
        toolbar.setTittle(getString(R.string.product_title));
        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.addLeftView(view);
    }

    private void initItems() {
        // Rows in order: 0 spacer, 1 type, 2 hardware, 3 firmware, 4 brand, 5 MAC, 6 area, 7 date.
        items.add(new LabeledBean(true));

        LabeledBean type = new LabeledBean(0, R.string.product_type, "");
        items.add(type);
        LabeledBean hardware = new LabeledBean(0, R.string.product_hardware, "");

        items.add(hardware);
        LabeledBean fireware = new LabeledBean(0, R.string.product_firmware, "");

        items.add(fireware);
        LabeledBean company = new LabeledBean(0, R.string.product_brand_name, "");

        items.add(company);
        LabeledBean mac = new LabeledBean(0, R.string.product_ble_mac, "");
        items.add(mac);
        LabeledBean area = new LabeledBean(0, R.string.product_area, "");
        items.add(area);
        LabeledBean date = new LabeledBean(0, R.string.product_date, "");

        items.add(date);

        adapter = new InnerItemAdapter(this, items);
        listView.setAdapter(adapter);
    }


    @Override
    public void onBleServiceConnected(BleService bleService) {
        this.bleService = bleService;
        // Details are filled only while the service reports syncing; otherwise only the type row
        // gets the tip and the other rows stay empty.
        if (this.bleService != null && this.bleService.isSyncing()) {
            items.get(5).setLabel(this.bleService.getDeviceAddress());

            fillProductType();
            items.get(3).setLabel(this.bleService.getFirmwareVersion());

            items.get(6).setLabel(getString(R.string.product_product_area));

            fillBrandName();
            // refreshWatchData is requested before fillDeviceDetails reads the watch values from
            // the service.
            bleService.refreshWatchData();
            fillDeviceDetails(bleService);
            adapter.notifyDataSetChanged();
        } else {
            items.get(1).setLabel(getString(R.string.play_to_connect_tip));
            adapter.notifyDataSetChanged();
        }

    }

    private void fillProductType() {
        LabeledBean labeledBean = items.get(1);
        // The checks run top to bottom and the first match sets the label; if none match, the row
        // keeps whatever label it had.
        if (DeviceModelChecker.matchesCategory1() || DeviceModelChecker.hasFlag2() || DeviceModelChecker.hasFlag12() || DeviceModelChecker.hasFlag8()) {
            labeledBean.setLabel("C001");
        } else if (DeviceModelChecker.matchesCategory2() || DeviceModelChecker.hasFlag3()) {
            labeledBean.setLabel("C002");
        } else if (DeviceModelChecker.hasFlag10() || DeviceModelChecker.matchesCategory3() || DeviceModelChecker.hasFlag4()) {
            labeledBean.setLabel("C003");
        } else if (DeviceModelChecker.matchesCategory4() || DeviceModelChecker.hasFlag5() || DeviceModelChecker.hasFlag1() || DeviceModelChecker.hasFlag13()) {
            labeledBean.setLabel("C004");
        } else if (DeviceModelChecker.matchesCategory5() || DeviceModelChecker.hasFlag6() || DeviceModelChecker.hasFlag9()) {
            labeledBean.setLabel("C005");
        } else if (DeviceModelChecker.matchesCategory6() || DeviceModelChecker.hasFlag7()) {
            labeledBean.setLabel("C006");
        } else if (DeviceModelChecker.matchesCategory7()) {
            labeledBean.setLabel("C007");
        } else if (DeviceModelChecker.matchesCategory9Exact()) {
            labeledBean.setLabel("H001");
        } else if (DeviceModelChecker.matchesCategory8Exact()) {
            labeledBean.setLabel("F003");
        }
    }

    private void fillBrandName() {
        WatchBrandMap watchBrandMap = new WatchBrandMap();
        String sn = WatchSettings.getInstance().getHexCode();

        // Takes characters 10 to 19 of the hex code, so the code needs at least 20 characters;
        // those ten are then cut into five two-character pieces.
        sn = sn.substring(10, 20);
        String head = sn.substring(0, 2);
        String sec = sn.substring(2, 4);
        String third = sn.substring(4, 6);
        String fourth = sn.substring(6, 8);
        String fiveth = sn.substring(8, 10);
        // Each piece is mapped on its own, the five results are joined, and the joined text is
        // mapped once more to give the brand label.
        head = watchBrandMap.getBrandName(head);
        sec = watchBrandMap.getBrandName(sec);
        third = watchBrandMap.getBrandName(third);
        fourth = watchBrandMap.getBrandName(fourth);
        fiveth = watchBrandMap.getBrandName(fiveth);

        String brand = head + sec + third + fourth + fiveth;
        brand = watchBrandMap.getBrandName(brand);
        items.get(4).setLabel(brand);

    }

    @Override
    public void onBleServiceDisconnected() {

    }

    private void fillDeviceDetails(final BleService bleService) {
        bleService.getWatchYear();
        // The value from getWatchMonth selects the hardware label; codes 2 to 10 have labels and
        // any other code leaves the row unchanged.
        int hardwareCode = bleService.getWatchMonth();
        // The values from getWatchDay, getWatchHour and getWatchMinute are used as the year, month
        // and day of the date row.
        int year = bleService.getWatchDay();


        int month = bleService.getWatchHour();
        int day = bleService.getWatchMinute();

        Log.e("BOSN123", ("sn码" + serialNumber));

        switch (hardwareCode) {
            case 2:
                items.get(2).setLabel("W07");
                break;
            case 3:
                items.get(2).setLabel("C006_V02");
                break;
            case 4:
                items.get(2).setLabel("C003_V02");
                break;
            case 5:
                items.get(2).setLabel("C004_V02");
                break;
            case 6:
                items.get(2).setLabel("C003_");
                break;
            case 7:
                items.get(2).setLabel("C005_20150305");
                break;
            case 8:
                items.get(2).setLabel("C003_V0_2_20160721");
                break;
            case 9:
                items.get(2).setLabel("C006_v0_2_20160714");
                break;
            case 10:
                items.get(2).setLabel("C005_v0_3_20160707");
                break;
            default:
                break;
        }

        String year_ext = getString(R.string.product_product_year);
        String month_ext = getString(R.string.product_product_month);
        String data_ext = getString(R.string.product_product_data);
        // For example, 16, 7 and 21 give "2016" followed by the year text, then "7" and the month
        // text, then "21" and the day text.
        items.get(7).setLabel("20" + year + year_ext + month + month_ext + day + data_ext);
        adapter.notifyDataSetChanged();

    }
}
