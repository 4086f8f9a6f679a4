/*
 * Runs on the main looper after connectDevice. It waits 500 ms, closes and drops any existing
 * GATT, and then opens a new GATT to the target without auto-connect, using the shared callback,
 * and stores it in bleUtils.gatt.
 */
package com.smart.smartutils.ble;

import android.util.Log;

class ConnectRunnable implements Runnable {
    final BleUtils bleUtils;

    ConnectRunnable(BleUtils bleUtils) {
        this.bleUtils = bleUtils;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500);
            if (bleUtils.targetDevice != null && bleUtils.gatt != null) {
                bleUtils.gatt.close();
                bleUtils.gatt.disconnect();
                bleUtils.gatt = null;
            }

            Log.w("ARZE", "run------------------> connectDevice");
            bleUtils.gatt = bleUtils.targetDevice.connectGatt(bleUtils.context, false, bleUtils.gattCallback);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
