/*
 * Timer task for the 30 s resend window: it resends the last packet once and fails the update on a
 * second silent window.
 */
package com.smart.smartutils.ota;

import com.smart.smartutils.ble.BleService;

import java.util.TimerTask;

class ResendTask extends TimerTask {
    final OtaUpdater owner;

    ResendTask(OtaUpdater updater) {
        this.owner = updater;
    }

    public void run() {
        if (owner.waitingAck) {
            owner.onUpdateFail();
        } else {
            owner.startTimeout(30000);
            // Set after startTimeout, because startTimeout clears the flag.
            owner.waitingAck = true;
            owner.bleService.writeOtaData(owner.lastPacket, BleService.OtaCharacteristic.UUID2);
        }
    }
}
