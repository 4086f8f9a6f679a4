/*
 * Receives OtaUpdater's delayed failure message on the thread of the Handler that owns it, and
 * reports the failure back through the updater.
 */
package com.smart.smartutils.ota;

import android.os.Handler;
import android.os.Message;

class FailTimeoutCallback implements Handler.Callback {
    final OtaUpdater owner;

    FailTimeoutCallback(OtaUpdater updater) {
        this.owner = updater;
    }

    /**
     * Fails unless the state is UPDATE when MSG_FAIL_TIMEOUT arrives. Every message returns true.
     */
    public boolean handleMessage(Message message) {
        switch(message.what) {
            // No break here: after the check, control falls into default and returns true.
            case OtaUpdater.MSG_FAIL_TIMEOUT:
                if (owner.getState() != OtaUpdater.UpdateState.UPDATE) {
                    owner.stopTimeoutTimer();
                    owner.onUpdateFail();
                }
            default:
                return true;
        }
    }
}
