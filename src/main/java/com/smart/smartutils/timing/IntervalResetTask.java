/*
 * Timer task run by TaskTimer.scheduleAfterSeconds; it performs the same flag reset as
 * DefaultResetTask on the Timer's background thread.
 */
package com.smart.smartutils.timing;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.SimpleBleManager;
import com.smart.smartutils.log.GlobalFlags;

import java.util.TimerTask;

final class IntervalResetTask extends TimerTask
{
    @Override
    public void run()
    {
        GlobalFlags.uploadIdle = true;
        BleService.otaRunning = false;
        SimpleBleManager.dataSyncing = false;
        StateFlags.reset();
    }
}
