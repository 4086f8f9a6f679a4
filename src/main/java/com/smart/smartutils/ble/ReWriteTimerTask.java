package com.smart.smartutils.ble;

import com.smart.smartutils.log.Logger;

import java.util.TimerTask;

class ReWriteTimerTask extends TimerTask {
    final SimpleBleManager manager;

    ReWriteTimerTask(SimpleBleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Logger.log("ARZE8", "run-------------->" + this.manager.waiting);
        // Fails the upload once receiving and waiting are both set and more than five retries were
        // made. Otherwise (not waiting, or receiving with retries left) it rewrites the bytes,
        // sets waiting and arms a 3000 ms timeout.
        if (!this.manager.receiving || !this.manager.waiting || this.manager.packetRetryCount <= 5) {
            Logger.log("SimpleBleUtils reSendIndex " + this.manager.packetRetryCount);
            if (!this.manager.waiting || this.manager.receiving) {
                Logger.log("SimpleBleUtils toReWriterByteByWhile");
                this.manager.rewriteNotifyCharacteristic();
                this.manager.waiting = true;
                this.manager.scheduleTimeout(3000);
                this.manager.packetRetryCount++;
            }
        } else {
            this.manager.failUpload();
        }
    }
}
