/*
 * Shows keep_layout and holds on to the BleService handed over when it connects; disconnection
 * leaves the reference in place.
 */
package cn.pritenix.app.module.alive;

import android.os.Bundle;

import cn.pritenix.app.R;
import cn.pritenix.app.module.main.BaseBleServiceActivity;

import com.smart.smartutils.ble.BleService;

public class KeepAliveActivity extends BaseBleServiceActivity {
    /**
     * Static, so the reference is shared by all instances.
     */
    private static BleService bleService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.keep_layout);
    }

    @Override
    public void onBleServiceConnected(BleService aService) {
        bleService = aService;
    }

    @Override
    public void onBleServiceDisconnected() {

    }
}
