/*
 * ServiceConnection that forwards BleService binding events to the owning BaseBleServiceActivity.
 */
package cn.pritenix.app.module.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.smart.smartutils.ble.BleService;

class BleConnection implements ServiceConnection {

    final BaseBleServiceActivity activity;

    BleConnection(BaseBleServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only for a binder from the in-process BleService, which is how the base
        // activity binds it.
        BleService.LocalBinder localBinder = (BleService.LocalBinder) service;
        BleService bleService = localBinder.getService();
        activity.onBleServiceConnected(bleService);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.onBleServiceDisconnected();
        // The platform calls onServiceDisconnected when the service's process is lost, not on
        // unbindService.
        System.gc();
    }

}
