/*
 * Scheduled by setScanEnabled(true) to stop the scan after scanDurationMs.
 */
package com.smart.smartutils.ble;

class ScanStopRunnable implements Runnable {
    final BleUtils bleUtils;

    ScanStopRunnable(BleUtils bleUtils) {
        this.bleUtils = bleUtils;
    }

    @Override
    public void run() {
        bleUtils.setScanEnabled(false);
        bleUtils.scanning = false;
    }
}
