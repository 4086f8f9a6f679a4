/*
 * Posted 3 s after the BLE restart broadcast, it clears the updater's step retry count through the
 * receiver's outer reference.
 */
package com.smart.smartutils.ota;

class ReceiverRestartTask implements Runnable {
    final OtaUpdater.OtaReceiver receiver;

    ReceiverRestartTask(OtaUpdater.OtaReceiver otaReceiver) {
        this.receiver = otaReceiver;
    }

    public void run() {

        receiver.updater.stepRetries = 0;
        if (receiver.updater.state == OtaUpdater.UpdateState.STEP_2) {
        }

    }
}
