/*
 * Extends TimeTwoSetActivity with a white background and no back row or divider line. In onCreate,
 * the UserOneOpen1 setting decides whether setOpenSecondActivity is enabled. Any key press jumps
 * to MainActivity. Once the BLE service is bound, the device address is handed to
 * FirstTimeSetRunnable on a new thread.
 */
package cn.pritenix.app.module.play.timing;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.module.main.MainActivity;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.DatabaseHelper;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.model.ConfigItem;

public class FirstTimeSetActivity extends TimeTwoSetActivity {
    DatabaseHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = (TextView)findViewById(R.id.smart_school_title_diglog);
        tv.setTextColor(getResources().getColor(R.color.set_time_show_color));
        findViewById(R.id.ll_bg).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.rl_back).setVisibility(View.GONE);
        findViewById(R.id.view_line).setVisibility(View.GONE);
        findViewById(R.id.time_set_title).setBackgroundColor(getResources().getColor(R.color.white));
        // A flag of 1 enables opening the second activity once and is reset to 0, so later
        // launches skip it. A flag of 0 disables it, and any other value leaves the parent's
        // setting untouched.
        if(WatchSettings.getInstance().getUserOneOpen1()==1){
            setOpenSecondActivity(true);
            WatchSettings.getInstance().setUserOneOpen1(0);
        }else if (WatchSettings.getInstance().getUserOneOpen1() == 0 ){
            this.setOpenSecondActivity(false);
        }
        helper = new DatabaseHelper(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, opens MainActivity and finishes this screen before the event
        // is passed on to the parent.
        startActivity(new Intent(FirstTimeSetActivity.this, MainActivity.class));
        finish();
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onBleServiceConnected(BleService bleService) {
        super.onBleServiceConnected(bleService);
        // bleService is set by the parent call. The device address is wrapped in a ConfigItem and
        // handled on a new background thread.
        if(this.bleService != null){
            ConfigItem addressItem = new ConfigItem();
            addressItem.setValue(this.bleService.getDeviceAddress());
            new Thread(new FirstTimeSetRunnable(this,addressItem)).start();
        }
    }
}
