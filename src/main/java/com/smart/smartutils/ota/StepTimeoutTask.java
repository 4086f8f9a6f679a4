/*
 * Runs on the step Timer's thread 5 s after a step packet; if the state has not moved on, it
 * rewinds the state and resends step 1 or 3, counting retries.
 */
package com.smart.smartutils.ota;

import java.util.TimerTask;

class StepTimeoutTask extends TimerTask {
    final OtaUpdater owner;

    StepTimeoutTask(OtaUpdater updater) {
        this.owner = updater;
    }

    public void run() {
        if (owner.state == OtaUpdater.UpdateState.STEP_1) {
            // Counts 0 to 3 pass, allowing four retries, after which no new timer starts.
            if (owner.stepRetries <= 3) {
                owner.stepRetries += 1;
                // beginStep1 acts only from NONE.
                owner.state = OtaUpdater.UpdateState.NONE;
                owner.beginStep1();
            }
        } else if (owner.state == OtaUpdater.UpdateState.STEP_2) {
            if (owner.stepRetries <= 3) {
                owner.stepRetries += 1;
            }
        } else if (owner.state == OtaUpdater.UpdateState.STEP_3) {
            if (owner.stepRetries <= 3) {
                owner.stepRetries += 1;
                owner.state = OtaUpdater.UpdateState.STEP_2;
                owner.sendStep3();
            }
        } else {
            owner.stopStepTimer();
        }

    }
}
