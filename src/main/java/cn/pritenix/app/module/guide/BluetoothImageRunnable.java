/*
 * When step is still STEP_TWO, puts rightMoveView back to the plain Bluetooth image with change
 * animation off and calls playStepTwo, which starts the whole step-two sequence again.
 */
package cn.pritenix.app.module.guide;

import cn.pritenix.app.R;

class BluetoothImageRunnable implements Runnable {
    final HandStepRunnable parent;

    BluetoothImageRunnable(HandStepRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (ConnectGuideActivity.STEP_TWO == parent.activity.step) {
            parent.activity.rightMoveView.setChangeAnimation(false);
            parent.activity.rightMoveView.setImageResource(R.drawable.img_app_bluetooth);
            parent.activity.playStepTwo();
        }
    }
}
