/*
 * Wakes the device when its screen is off by starting the service's lock screen and then taking a
 * wake lock that causes wakeup. If the device is already interactive, nothing happens.
 */
package com.smart.smartutils.ble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

class ScreenWakeTask implements Runnable {
    final BleService service;

    ScreenWakeTask(BleService svc) {
        this.service = svc;
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void run() {
        PowerManager powerManager = (PowerManager) service
                .getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20; older releases fall back to isScreenOn, and both
        // branches run the same steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!powerManager.isInteractive()) {
                service.startLockScreen();
                WakeLock mWakelockScreen = powerManager
                        .newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "target");
                // ACQUIRE_CAUSES_WAKEUP makes the acquire itself switch the screen on, and the
                // lock is released straight after.
                mWakelockScreen.acquire();
                mWakelockScreen.release();
            }
        } else if (!powerManager.isScreenOn()) {
            service.startLockScreen();
            WakeLock mWakelockScreen = powerManager
                    .newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "target");
            mWakelockScreen.acquire();
            mWakelockScreen.release();
        }
    }
}
